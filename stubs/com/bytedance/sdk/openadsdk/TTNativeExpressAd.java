/*
 * Stand-in for the ad SDK (an ad service can't be had here): a template ad. render() gives a plain
 * view to onRenderSuccess; the view reports onAdShow when it is shown and onAdClicked when it is
 * clicked. Its ads are download ads: a click also runs the download listener through start,
 * finish and install.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {
    public static final String APP_NAME = "Advertised App";

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final Context mContext;
    private final AdSlot mSlot;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ExpressAdInteractionListener mListener;
    private TTAppDownloadListener mDownloadListener;
    private TextView mView;
    private Dialog mDialog;

    TTNativeExpressAd(Context context, AdSlot slot) {
        mContext = context;
        mSlot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
    }

    private View getExpressAdView() {
        if (mView == null) {
            mView = new TextView(mContext);
            mView.setText("AD " + mSlot.mCodeId);
            mView.setTextColor(Color.BLACK);
            mView.setBackgroundColor(Color.rgb(0x8F, 0xD1, 0x4F));
            mView.setGravity(Gravity.CENTER);
            mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View v) {
                    if (mListener != null) {
                        mListener.onAdShow(v, getInteractionType());
                    }
                }

                public void onViewDetachedFromWindow(View v) {
                }
            });
            mView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    click(v);
                }
            });
        }
        return mView;
    }

    private void click(View v) {
        if (mListener != null) {
            mListener.onAdClicked(v, getInteractionType());
        }
        if (mDownloadListener != null) {
            // On a click this stub reports the whole download, its finish and the install all at
            // once. A real download ad instead reports progress while the download runs, and the
            // install only after the user has installed the app.
            String file = APP_NAME + ".apk";
            mDownloadListener.onDownloadActive(100, 0, file, APP_NAME);
            mDownloadListener.onDownloadFinished(100, file, APP_NAME);
            mDownloadListener.onInstalled(file, APP_NAME);
        }
    }

    public void render() {
        mHandler.post(new Runnable() {
            public void run() {
                if (mListener != null) {
                    mListener.onRenderSuccess(getExpressAdView(), mSlot.mExpressWidth, mSlot.mExpressHeight);
                }
            }
        });
    }

    /** Shows the ad in a dialog; closing the dialog reports onAdDismiss. */
    public void showInteractionExpressAd(Activity activity) {
        View view = getExpressAdView();
        if (view.getParent() != null) {
            return;
        }
        mDialog = new Dialog(activity);
        mDialog.setContentView(view);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (mListener instanceof AdInteractionListener) {
                    ((AdInteractionListener) mListener).onAdDismiss();
                }
            }
        });
        mDialog.show();
    }

    public void destroy() {
        mListener = null;
        mDownloadListener = null;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
