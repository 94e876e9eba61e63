/*
 * Binds SettingFragment's public view fields and its click handler to an inflated layout. bind
 * finds each id through the Finder, casts the view to the field's type and stores it on the
 * target. It also gives eight rows a debounced listener that forwards to target.click. unbind sets
 * the same twenty-two fields back to null. The null checks on setting_device_name and tv_send_log
 * in SettingFragment rely on that: they keep event and handler callbacks that run after unbind
 * from touching cleared views.
 */
package com.obrilix.sagosim.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obrilix.tencent.sagosim.R;

/**
 * T is bounded by SettingFragment so the binder can assign its fields directly. Every bound field
 * must therefore stay non-private and keep a type the layout view can be cast to.
 */
public class SettingFragment$$ViewBinder<T extends com.obrilix.sagosim.ui.fragment.SettingFragment>  implements ButterKnife.ViewBinder<T>{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when source has no view with this id, and the quoted description
        // names the field in the message. A layout missing any id here fails at bind time instead
        // of leaving a null field.
        View viewconnect_device = (View)finder.findRequiredView(source, R.id.connect_device, "field 'connect_device' and method 'click'");
        // castView checks the found view against the field's declared type. For example, a
        // TextView in the layout where a RelativeLayout field is declared fails here.
        target.connect_device = finder.castView(viewconnect_device,R.id.connect_device,"field 'connect_device'");
        // DebouncingOnClickListener ignores further clicks until the main loop has run again, so a
        // quick double tap opens a row's screen or dialog once.
        viewconnect_device.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View p0) {
                // All eight rows share target.click, which tells them apart by view.getId() on the
                // clicked row passed in here.
                target.click(p0);
            }
        } );

        // Lookups without setOnClickListener, such as this one, only fill a field that
        // SettingFragment restyles or shows and hides. They never lead into click.
        View viewdevice_about_dot = (View)finder.findRequiredView(source, R.id.device_about_dot, "field 'device_about_dot'");
        target.device_about_dot = finder.castView(viewdevice_about_dot,R.id.device_about_dot,"field 'device_about_dot'");
        View viewmobile_data = (View)finder.findRequiredView(source, R.id.mobile_data, "field 'mobile_data'");
        target.mobile_data = finder.castView(viewmobile_data,R.id.mobile_data,"field 'mobile_data'");
        View viewuse_guide = (View)finder.findRequiredView(source, R.id.use_guide, "field 'use_guide' and method 'click'");
        target.use_guide = finder.castView(viewuse_guide,R.id.use_guide,"field 'use_guide'");
        viewuse_guide.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        } );

        View viewdevice_about = (View)finder.findRequiredView(source, R.id.device_about, "field 'device_about' and method 'click'");
        target.device_about = finder.castView(viewdevice_about,R.id.device_about,"field 'device_about'");
        viewdevice_about.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        } );

        View viewdevice_logout = (View)finder.findRequiredView(source, R.id.device_logout, "field 'device_logout' and method 'click'");
        target.device_logout = finder.castView(viewdevice_logout,R.id.device_logout,"field 'device_logout'");
        viewdevice_logout.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        } );

        View viewdevice_backfactory = (View)finder.findRequiredView(source, R.id.device_backfactory, "field 'device_backfactory' and method 'click'");
        target.device_backfactory = finder.castView(viewdevice_backfactory,R.id.device_backfactory,"field 'device_backfactory'");
        viewdevice_backfactory.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        } );

        View viewstorage_manager = (View)finder.findRequiredView(source, R.id.storage_manager, "field 'storage_manager' and method 'click'");
        target.storage_manager = finder.castView(viewstorage_manager,R.id.storage_manager,"field 'storage_manager'");
        viewstorage_manager.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        } );

        View viewhot_wifi_setting = (View)finder.findRequiredView(source, R.id.hot_wifi_setting, "field 'hot_wifi_setting' and method 'click'");
        target.hot_wifi_setting = finder.castView(viewhot_wifi_setting,R.id.hot_wifi_setting,"field 'hot_wifi_setting'");
        viewhot_wifi_setting.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        } );

        View viewsend_log = (View)finder.findRequiredView(source, R.id.send_log, "field 'send_log' and method 'click'");
        target.send_log = finder.castView(viewsend_log,R.id.send_log,"field 'send_log'");
        viewsend_log.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        } );

        View viewlog_off = (View)finder.findRequiredView(source, R.id.log_off, "field 'log_off'");
        target.log_off = finder.castView(viewlog_off,R.id.log_off,"field 'log_off'");
        View viewsetting_device_name = (View)finder.findRequiredView(source, R.id.setting_device_name, "field 'setting_device_name'");
        target.setting_device_name = finder.castView(viewsetting_device_name,R.id.setting_device_name,"field 'setting_device_name'");
        View viewdevice_about_text = (View)finder.findRequiredView(source, R.id.device_about_text, "field 'device_about_text'");
        target.device_about_text = finder.castView(viewdevice_about_text,R.id.device_about_text,"field 'device_about_text'");
        View viewdevice_backfactory_text = (View)finder.findRequiredView(source, R.id.device_backfactory_text, "field 'device_backfactory_text'");
        target.device_backfactory_text = finder.castView(viewdevice_backfactory_text,R.id.device_backfactory_text,"field 'device_backfactory_text'");
        View viewhot_wifi_storage_text = (View)finder.findRequiredView(source, R.id.hot_wifi_storage_text, "field 'hot_wifi_storage_text'");
        target.hot_wifi_storage_text = finder.castView(viewhot_wifi_storage_text,R.id.hot_wifi_storage_text,"field 'hot_wifi_storage_text'");
        View viewhot_wifi_setting_text = (View)finder.findRequiredView(source, R.id.hot_wifi_setting_text, "field 'hot_wifi_setting_text'");
        target.hot_wifi_setting_text = finder.castView(viewhot_wifi_setting_text,R.id.hot_wifi_setting_text,"field 'hot_wifi_setting_text'");
        View viewuse_guide_text = (View)finder.findRequiredView(source, R.id.use_guide_text, "field 'use_guide_text'");
        target.use_guide_text = finder.castView(viewuse_guide_text,R.id.use_guide_text,"field 'use_guide_text'");
        View viewwifi_data_text = (View)finder.findRequiredView(source, R.id.wifi_data_text, "field 'wifi_data_text'");
        target.wifi_data_text = finder.castView(viewwifi_data_text,R.id.wifi_data_text,"field 'wifi_data_text'");
        View viewmobile_data_text = (View)finder.findRequiredView(source, R.id.mobile_data_text, "field 'mobile_data_text'");
        target.mobile_data_text = finder.castView(viewmobile_data_text,R.id.mobile_data_text,"field 'mobile_data_text'");
        View viewtv_send_log = (View)finder.findRequiredView(source, R.id.tv_send_log, "field 'tv_send_log'");
        target.tv_send_log = finder.castView(viewtv_send_log,R.id.tv_send_log,"field 'tv_send_log'");
        // The id and the field name differ here: switch_mobile_net fills open_4g, and
        // switch_hot_wifi below fills open_hotwifi. Renaming either side means changing both the
        // R.id and the description string.
        View viewswitch_mobile_net = (View)finder.findRequiredView(source, R.id.switch_mobile_net, "field 'open_4g'");
        target.open_4g = finder.castView(viewswitch_mobile_net,R.id.switch_mobile_net,"field 'open_4g'");
        View viewswitch_hot_wifi = (View)finder.findRequiredView(source, R.id.switch_hot_wifi, "field 'open_hotwifi'");
        target.open_hotwifi = finder.castView(viewswitch_hot_wifi,R.id.switch_hot_wifi,"field 'open_hotwifi'");
    }

    /**
     * After this, every field bind assigned reads null. SettingFragment tests for null before it
     * touches views in showNotConnectView, showConnectedView and emailTagHandler.
     */
    @Override
    public void unbind(T target) {
        target.connect_device = null;
        target.device_about_dot = null;
        target.mobile_data = null;
        target.use_guide = null;
        target.device_about = null;
        target.device_logout = null;
        target.device_backfactory = null;
        target.storage_manager = null;
        target.hot_wifi_setting = null;
        target.send_log = null;
        target.log_off = null;
        target.setting_device_name = null;
        target.device_about_text = null;
        target.device_backfactory_text = null;
        target.hot_wifi_storage_text = null;
        target.hot_wifi_setting_text = null;
        target.use_guide_text = null;
        target.wifi_data_text = null;
        target.mobile_data_text = null;
        target.tv_send_log = null;
        target.open_4g = null;
        target.open_hotwifi = null;

    }


}
