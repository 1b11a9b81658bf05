// Stand-in for the Material Banner library's BannerInterface (com.sergivonavi:materialbanner, not
// served by Maven Central) so the app runs here; not the real library.
package com.sergivonavi.materialbanner;

public interface BannerInterface {
    void dismiss();

    interface OnClickListener {
        void onClick(BannerInterface banner);
    }

    interface OnDismissListener {
        void onDismiss();
    }

    interface OnShowListener {
        void onShow();
    }
}
