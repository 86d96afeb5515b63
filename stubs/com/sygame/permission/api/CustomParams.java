// Stand-in for the SY permission library's dialog texts: taken and not kept, since the stand-in shows no dialog.
package com.sygame.permission.api;

public class CustomParams {

    public void setDialogTitle(String text) {
    }

    public void setDialogContent(String text) {
    }

    public void setConfirmBtnText(String text) {
    }

    public void setDialogSettingTitle(String text) {
    }

    public void setDialogSettingContent(String text) {
    }

    public void setDialogSettingExitBtnText(String text) {
    }

    public void setDialogSettingToBtnText(String text) {
    }

    public void setExit(boolean exit) {
    }

    public void setRepeatRequest(boolean repeat) {
    }
}
