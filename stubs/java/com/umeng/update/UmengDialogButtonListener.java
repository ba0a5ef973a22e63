package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK (not served by any registry): the listener the app gives for
 * the buttons of the update dialog. The stand-in never shows that dialog, so it never calls this.
 */
public interface UmengDialogButtonListener {

	void onClick(int status);
}
