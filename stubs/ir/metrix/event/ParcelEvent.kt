// Stand-in for the Metrix attribution SDK (ir.metrix), not served by any registry: ParcelEvent, one
// event of the batch that the SDK sends (app.analytics.model.EventBatch). The app names only the type.
package ir.metrix.event

abstract class ParcelEvent
