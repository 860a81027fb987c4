package app.learn.view

import app.learn.model.IncomeLearnResponse
import splitties.views.dsl.core.Ui

/** One row of the learn-income list: a view built once and refilled for each component. */
interface LearnItemView : Ui {
    fun bind(learnComponent: IncomeLearnResponse.LearnComponent)
}
