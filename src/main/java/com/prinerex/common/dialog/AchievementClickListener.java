/*
 * Callback that receives the AchievementUpgradeDialog whose click fired it.
 */
package com.prinerex.common.dialog;

public interface AchievementClickListener {

    void onClick(AchievementUpgradeDialog dialog);
}
