/*
 * Shows an image and a slide-in notification banner, both updated by EventBus events delivered on
 * the main thread, while an injected WeixinPresenter does the background work. setupAppcomponent
 * must inject mPresenter before initData, onStart, onStop or onDestroy call into it. A NotifyEvent
 * fills the banner's texts and slides it in from one width off the left edge. It also schedules
 * closeAnimator on mHandler, which slides the banner back out and hides it three seconds later.
 */
package com.obrilix.sagosim.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.obrilix.sagosim.base.SimpleActivity;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.dagger.component.DaggerOtherComponent;
import com.obrilix.sagosim.data.event.NotifyEvent;
import com.obrilix.sagosim.data.event.WeixinImageEvent;
import com.obrilix.sagosim.ui.presenter.WeixinPresenter;
import com.obrilix.sagosim.widget.WeixinShowView2;
import com.obrilix.tencent.sagosim.R;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeixinShowActivity extends SimpleActivity {
    @Inject
    WeixinPresenter mPresenter;
    @Bind(R.id.imageview)
    WeixinShowView2 imageview;
    @Bind(R.id.notify_view)
    View notifyView;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_content)
    TextView tvContent;

    @Override
    protected void initData() {
        mPresenter.startReceiveAndSendWork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.stop();
        mPresenter.startJetty();
    }

    @Override
    protected void configView() {

    }

    @Override
    protected void setupAppcomponent(AppComponent appComponent) {
        DaggerOtherComponent.builder()
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weixin;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setImage(WeixinImageEvent event) {
        imageview.setImageBitmap(event.bitmap);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.stopRecord();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.startRecord();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyEvent notifyEvent){
        // Cancels the close still pending from an earlier event, so the banner stays for the full
        // three seconds after the latest one.
        mHandler.removeCallbacks(closeAnimator);
        tvTitle.setText(notifyEvent.getTitle());
        tvContent.setText(notifyEvent.getContent());
        notifyView.setVisibility(View.VISIBLE);
        // Moves from minus its width to 0. Before the view has been laid out its width is 0, so it
        // appears without sliding.
        startAnimator(notifyView,-notifyView.getWidth(),0,View.VISIBLE);
        mHandler.postDelayed(closeAnimator,3000);
    }
    /**
     * Runs on mHandler three seconds after the latest NotifyEvent.
     */
    private Runnable closeAnimator = new Runnable() {
        @Override
        public void run() {
            if(notifyView != null){
                startAnimator(notifyView,0,-notifyView.getWidth(),View.GONE);
            }
        }
    };

    public void startAnimator(final View v, int fx, int tx, final int visibility){
        ObjectAnimator animator = ObjectAnimator.ofFloat(v,"translationX",fx,tx);
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Visibility changes only when the slide ends, so the banner stays shown while it
            // moves out. A canceled animation still reaches onAnimationEnd.
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(visibility);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
}
