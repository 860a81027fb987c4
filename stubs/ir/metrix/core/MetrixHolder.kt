// Stand-in for the Metrix attribution SDK (ir.metrix), not served by any registry: MetrixHolder, where
// the SDK keeps its component for the stamp providers.
package ir.metrix.core

import ir.metrix.component.MetrixComponent

object MetrixHolder {
    lateinit var metrixComponent: MetrixComponent
}
