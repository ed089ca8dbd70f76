/*
 * Shows one shared, non-cancelable progress dialog with an animated image and a message, closed
 * automatically by a countdown. The static Start methods create a dialog only when none is held,
 * store it in mProgressDialog and show it. createDialog also replaces the shared CDownTimer, whose
 * finish callback dismisses the dialog and runs the optional end listener at most once. Stop
 * dismisses and forgets the shared dialog and listener, and the dismiss override cancels the
 * timer. A WindowManager.BadTokenException thrown by show is caught and ignored.
 */
package com.ixmelia.soft.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeno.comm.utils.CDownTimer;
import com.ixmelia.soft.R;

public class Vw_Dialog_Progress extends Dialog
{

    /**
     * The instance used by Start, Stop, setMessage and onWindowFocusChanged; null when no progress
     * dialog is held.
     */
    private static Vw_Dialog_Progress mProgressDialog = null;
    /**
     * Run at most once per countdown; cleared by Stop and just before it is invoked.
     */
    private static CDownTimer.OnFinishListener mProgressEndListener = null;
    private static CDownTimer CDTimer = null;
    private String ProgressMsgStr = null;
    private Context context = null;

    public Vw_Dialog_Progress(Context context, int theme)
    {
        super(context, theme);
        this.context = null;
        this.ProgressMsgStr = null;
    }

    public Vw_Dialog_Progress(Context context)
    {
        super(context);
        this.context = context;
        this.ProgressMsgStr = null;
    }

    public static Vw_Dialog_Progress createDialog(Context context)
    {
        mProgressDialog = new Vw_Dialog_Progress(context, R.style.transparentFrameWindowStyle);
        mProgressDialog.setContentView(R.layout.vw_dlg_progress);
        mProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Without an explicit duration, the countdown gets 10000 ms.
        initCount(10000);
        CDTimer.start();
        return mProgressDialog;
    }

    public static Vw_Dialog_Progress createDialog(Context context, int MSec)
    {
        mProgressDialog = new Vw_Dialog_Progress(context, R.style.transparentFrameWindowStyle);
        mProgressDialog.setContentView(R.layout.vw_dlg_progress);
        mProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        initCount(MSec);
        CDTimer.start();
        return mProgressDialog;
    }

    private static void initCount(int MSec)
    {
        // Any earlier timer is cancelled before being replaced, so the shared dialog is not driven
        // by two countdowns.
        if (CDTimer != null) CDTimer.cancel();
        CDTimer = new CDownTimer(MSec, 1 * 1000L);
        CDTimer.setOnFinishListener(new CDownTimer.OnFinishListener()
        {
            @Override
            public void OnEnd()
            {
                if (mProgressDialog != null)
                {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (mProgressEndListener != null)
                {
                    // The listener is cleared before it runs, so a Start call made from inside it
                    // can register a new listener without that one being wiped afterwards.
                    CDownTimer.OnFinishListener endListener = mProgressEndListener;
                    mProgressEndListener = null;
                    endListener.OnEnd();
                }
            }
        });
    }

    private void setEndListener(CDownTimer.OnFinishListener inOnEndListener)
    {
        mProgressEndListener = inOnEndListener;
    }

    public static void Start(Context ctx, String Msg)
    {
        try
        {
            // If a dialog is already held it is just shown again, and Msg and any duration are
            // ignored.
            if (mProgressDialog == null)
            {

                mProgressDialog = createDialog(ctx);
                mProgressDialog.setMessage(Msg);
                // Not cancelable, so Back does not close it; Stop or the end of the countdown
                // does.
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.show();
        }
        catch (WindowManager.BadTokenException e)
        {
        }
    }

    public static void Start(Context ctx, String Msg, int MSec)
    {
        try
        {
            if (mProgressDialog == null)
            {

                mProgressDialog = createDialog(ctx, MSec);
                mProgressDialog.setMessage(Msg);
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.show();
        }
        catch (WindowManager.BadTokenException e)
        {
        }
    }

    public static void Start(Context ctx, String Msg, int MSec, CDownTimer.OnFinishListener inOnEndListener)
    {
        try
        {
            if (mProgressDialog == null)
            {

                mProgressDialog = createDialog(ctx, MSec);
                mProgressDialog.setMessage(Msg);
                // Only this overload registers an end listener, and only when a new dialog is
                // created.
                mProgressDialog.setEndListener(inOnEndListener);
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.show();
        }
        catch (WindowManager.BadTokenException e)
        {
        }
    }

    public static void Start_Ex(Context ctx, Vw_Dialog_Progress ivw_dlgPro, String Msg)
    {
        try
        {
            // Stop first dismisses the shared dialog; createDialog then makes the new dialog the
            // shared one as well.
            if (ivw_dlgPro == null)
            {

                Stop(ctx, Msg);
                ivw_dlgPro = createDialog(ctx);
                ivw_dlgPro.setMessage(Msg);
                ivw_dlgPro.setCancelable(false);
            }
            ivw_dlgPro.show();
        }
        catch (WindowManager.BadTokenException e)
        {
        }
    }

    public static void Stop(Context ctx, String Msg)
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
            // Dropping the listener here means a manual stop never runs the end callback.
            mProgressEndListener = null;
        }
    }

    public static void Stop_Ex(Context ctx, Vw_Dialog_Progress ivw_dlgPro, String Msg)
    {

        if (ivw_dlgPro != null)
        {
            ivw_dlgPro.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (mProgressDialog == null)
        {
            return;
        }
        // Starts the background frame animation once the window has focus, always taking the image
        // from the shared dialog.
        ImageView ImgViewln = (ImageView) mProgressDialog
                .findViewById(R.id.iv_dlg_progress);
        AnimationDrawable animationDrawable = (AnimationDrawable) ImgViewln
                .getBackground();
        animationDrawable.start();
    }

    public void setProgressMsg(String inProgressMsgStr)
    {
        this.ProgressMsgStr = inProgressMsgStr;
    }

    /**
     * [Summary] setMessage 提示内容
     */
    public Vw_Dialog_Progress setMessage(String strMessage)
    {
        // Looks up the text view on the shared dialog rather than on this instance, and returns
        // the shared dialog; a null message falls back to the Vw_ProgressStr_Id string.
        TextView tvMsg = (TextView) mProgressDialog
                .findViewById(R.id.tv_dlg_progress);

        if (tvMsg != null)
        {
            if (strMessage != null)
                tvMsg.setText(strMessage);
            else
                tvMsg.setText(R.string.Vw_ProgressStr_Id);
        }

        return mProgressDialog;
    }

    @Override
    public void dismiss()
    {
        super.dismiss();

        // Every dismissal, whether manual or from the countdown, also stops the shared timer.
        if (CDTimer != null) CDTimer.cancel();
    }

}
