/*
 * A TextView that runs every constructor path through one initView hook, which is empty here, and
 * offers the shared User read from ShareSparse key "1".
 */
package com.base.project.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.base.shareData.ShareSparse
import com.base.shareData.user.User

/**
 * <pre>
 * Description:数据视图
 * <br></br>
</pre> *
 */
@SuppressLint("AppCompatCustomView")
class SpTextView : TextView {

    /**
     * Read once on first access and cached after; the cast throws if key "1" holds no User.
     */
    val user by lazy { ShareSparse.getValueBy("1") as User }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Runs at the end of each constructor.
     */
    fun initView() {}
}
