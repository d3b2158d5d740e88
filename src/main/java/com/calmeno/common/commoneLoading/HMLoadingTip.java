/*
 * Shows one of several load-state panels over content: a progress animation, an empty-result
 * image, an error or no-network message with a retry button, or a login prompt. initView inflates
 * the layout, caches the child views and hides the whole widget, so nothing appears until
 * setLoadingTip is called. setLoadingTip records the status and sets child visibility, image and
 * text to match it. The stored status then decides whether a tap on the root reaches the
 * OnReloadListener, while the operate button always forwards taps to it.
 */
package com.calmeno.common.commoneLoading;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeno.common.R;

/**
 * 默认加载提示view，其内部有默认的样式，具体优化可见，内部有扩展空间
 */
public class HMLoadingTip extends LinearLayout {

    private ImageView logoImage;
    private HMLoadingView loadingView;
    private TextView tipText;
    private Button operateButton;
    /**
     * Last status passed to setLoadingTip; null until the first call, so root taps do nothing
     * before then.
     */
    private LoadStatus status;
    private OnReloadListener reloadListener;
    private String tips;

    /**
     * 加载提示状态
     */
    public enum LoadStatus {
        // 网络错误
        sereverError,
        // 加载失败
        error,
        // 请求成功，但是没有数据
        empty,
        //加载中
        loading,
        // 完成加载
        finish,
        // 未登录
        noLogin,
        noLoginWithTip
    }

    public HMLoadingTip(Context context) {
        super(context);
        initView(context);
    }

    public HMLoadingTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HMLoadingTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, so this constructor must
     * only be called on such devices; the annotation does not enforce that.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HMLoadingTip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.widget_hm_loading_tip, this);

        logoImage = (ImageView) findViewById(R.id.img_tip_logo);

        loadingView = (HMLoadingView) findViewById(R.id.hm_loading_view);
        loadingView.setTextColor(getResources().getColor(R.color.text_gray));

        tipText = (TextView) findViewById(R.id.tv_tips);
        findViewById(R.id.root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //加载为空的时候能够点击，其余情况点击无效
                if(status == LoadStatus.empty) {
                    if(reloadListener != null) reloadListener.onReload();
                }
            }
        });

        operateButton = (Button) findViewById(R.id.bt_operate);
        // The button shows for the error, no-network and both login states; in each it calls the
        // same reload callback, so a login tap also arrives as onReload.
        operateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(reloadListener != null) reloadListener.onReload();
            }
        });

        // Starts hidden so the host layout shows nothing until a status is set.
        setVisibility(GONE);
    }

    /**
     * 根据业务，接口返回的错误信息，提示展示加载失败原因
     *
     * @param tips
     * */
    public void setTips(String tips) {
        // setLoadingTip overwrites this text for error and sereverError, so call setTips after it
        // to show a server message; in the empty and loading states the text view is hidden and
        // the text won't show.
        if (tipText != null) {
            tipText.setText(tips);
        }
    }


    /**
     * 设置默认显示view(或者success)
     *
     * @param status
     */
    public void setLoadingTip(LoadStatus status) {
        // Stored before the switch, so a null status is kept and then the switch on it throws
        // NullPointerException.
        this.status = status;
        switch (status) {
            case empty:
                setVisibility(VISIBLE);
                logoImage.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                tipText.setVisibility(GONE);
                operateButton.setVisibility(GONE);
                logoImage.setBackgroundResource(R.drawable.search_empty);
                break;
            case sereverError:
                setVisibility(VISIBLE);
                logoImage.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                tipText.setText("网络错误,请检查你的网络");
                tipText.setVisibility(VISIBLE);
                operateButton.setVisibility(VISIBLE);
                // Both error states use the same no-network image and differ only in their
                // message.
                logoImage.setBackgroundResource(R.drawable.ic_no_net);
                break;
            case error:
                setVisibility(VISIBLE);
                logoImage.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                tipText.setText("加载失败，请重新尝试~~");
                tipText.setVisibility(VISIBLE);
                operateButton.setVisibility(VISIBLE);
                logoImage.setBackgroundResource(R.drawable.ic_no_net);
                break;
            case loading:
                setVisibility(VISIBLE);
                loadingView.setVisibility(VISIBLE);
                logoImage.setVisibility(GONE);
                tipText.setVisibility(GONE);
                operateButton.setVisibility(GONE);
                break;
            case noLogin:
                setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                logoImage.setVisibility(VISIBLE);
                tipText.setVisibility(GONE);
                operateButton.setVisibility(VISIBLE);
                operateButton.setText("立即登录");
                logoImage.setBackgroundResource(R.drawable.ic_nologin);
                break;
            case noLoginWithTip:
                setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                logoImage.setVisibility(VISIBLE);
                tipText.setVisibility(VISIBLE);
                tipText.setText("你还没有登录哦～");
                operateButton.setVisibility(VISIBLE);
                operateButton.setText("立即登录");
                logoImage.setBackgroundResource(R.drawable.ic_nologin);
                break;
            // Only the outer view is hidden; child visibility from the previous status stays as it
            // was until the next status call resets it.
            case finish:
                setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 加载失败重试
     */
    public interface OnReloadListener {
        void onReload();
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.reloadListener = listener;
    }
}
