/*
 * Builds the dialog in its constructor. initDialog inflates getLayoutId, blocks dismissal by
 * outside touch, sizes the window to three quarters of the screen width with the chosen gravity,
 * and creates the RxManager, presenter and model. initView and initData run later, in onCreate.
 * onStop then destroys the presenter and clears subscriptions.
 */
package com.calmeno.common.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calmeno.common.baserx.RxManager;
import com.calmeno.common.commonutils.GenericUtil;

public abstract class BaseDialog<T extends BaseController, E extends BasePresenter> extends Dialog {

    //Presenter控制器
    public T presenter;
    //M层
    public E model;
    protected View contentView;
    protected int gravity = Gravity.CENTER;
    public RxManager rxManager;
    private Context context;
    private OnPositionListener listener;

    /**
     * initDialog calls getLayoutId during construction, before subclass field initializers run, so
     * it must not depend on subclass fields.
     */
    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        initDialog();

    }


    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initDialog();
    }

    /**
     * gravity is set before initDialog, so it is the value applied to the window; the other
     * constructors keep CENTER.
     */
    public BaseDialog(Context context, int themeResId, int gravity) {
        super(context, themeResId);
        this.context = context;
        this.gravity = gravity;
        initDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化界面
        initView();
        //初始化数据
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed: the controller's and the dialog's subscriptions are cleared, as in
        // BaseActivity.onDestroy.
        if (presenter != null) {
            presenter.onDestroy();
        }
        rxManager.clear();
    }

    public void setListener(OnPositionListener listener) {
        // A null listener is ignored, so a listener once set cannot be cleared this way.
        if (listener != null) {
            this.listener = listener;
        }
    }

    protected void initDialog() {
        Log.i("----updata:", "init");
        View contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setCanceledOnTouchOutside(false);
        this.contentView = contentView;
        setContentView(contentView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(gravity);
        // E.g. a 1080 px wide screen gives an 810 px wide dialog.
        lp.width = (int) (getScreenWidth(context) * 0.75);
        dialogWindow.setAttributes(lp);
        rxManager = new RxManager();
        presenter = (T) GenericUtil.getInstance(BaseDialog.this, 0);
        model = (E) GenericUtil.getInstance(BaseDialog.this, 1);
        if (presenter != null) {
            presenter.context = context;
        }
    }

    //获取屏幕宽度
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        return windowManager.getDefaultDisplay().getWidth();
    }


    protected abstract int getLayoutId();


    /**
     * 初始化界面
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    public interface OnPositionListener {
        void onPosition(int position);
    }

    public abstract void onNavigate(String street, Class aClass, String title);
}
