package databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import com.smarteist.autoimageslider.SliderView

/**
 * Views of fragment_mod.
 */
class ModBinding(
    val root: ScrollView,
    val bannerView: FrameLayout,
    val imageSlider: SliderView,
    val imageViewBack: ImageView,
    val progressBarMod: ProgressBar,
    val textViewDescription: TextView,
    val textViewDownload: TextView,
    val textViewModName: TextView,
    val textViewStatus: TextView
)
