/*
 * Forwards a child list's count change to UserMainFragment.updateTabTitle; updateHeader creates
 * one instance and hands it to both list fragments.
 */
package com.prinerex.user.fragment;

class ChildListTitleListener implements UserMainFragment.OnChildListTitleChanged {
    private final UserMainFragment fragment;

    ChildListTitleListener(UserMainFragment f) {
        this.fragment = f;
    }

    @Override public void onChanged(int index, int countVal) {
        fragment.updateTabTitle(index, countVal);
    }
}
