// Stand-in for JPTabBar BadgeDismissListener: told when a tab's badge is dismissed (this tab bar shows no badges, so it is never called).
package com.jpeng.jptabbar;

public interface BadgeDismissListener {
    void onDismiss(int position);
}
