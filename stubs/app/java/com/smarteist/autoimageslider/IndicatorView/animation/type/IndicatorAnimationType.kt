// Stand-in for the image slider library (not served here): the one indicator animation the app
// names.
package com.smarteist.autoimageslider.IndicatorView.animation.type

/**
 * Only WORM is defined here, while the library's enum has more indicator animation types.
 */
enum class IndicatorAnimationType { WORM }
