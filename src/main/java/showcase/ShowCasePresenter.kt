/*
 * Presenter contract for the showcase screen, adding nothing to MvpPresenter.
 */
package showcase

import presenter.MvpPresenter

interface ShowCasePresenter<V> : MvpPresenter<V>
