// Stand-in for SmartRefreshLayout 1.x SpinnerStyle: how the header/footer moves; Translate = it slides in with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
