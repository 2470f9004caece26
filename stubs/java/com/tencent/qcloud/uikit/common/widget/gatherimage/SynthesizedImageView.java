/* Stand-in for TUIKit's SynthesizedImageView; the app uses it as a plain image view (Glide target). */
package com.tencent.qcloud.uikit.common.widget.gatherimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SynthesizedImageView extends ImageView {
    public SynthesizedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
