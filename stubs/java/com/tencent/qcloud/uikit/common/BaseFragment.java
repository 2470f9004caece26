/* Stand-in for TUIKit's BaseFragment, the kit's support-library fragment base. */
package com.tencent.qcloud.uikit.common;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
