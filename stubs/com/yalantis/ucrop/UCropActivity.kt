// Stand-in for uCrop's crop screen: the only served uCrop (2.2.0) is built on the old support library,
// which this build doesn't have. The app only asks whether a started activity is this screen.
package com.yalantis.ucrop

open class UCropActivity : androidx.appcompat.app.AppCompatActivity()
