/*
 * Dagger component that depends on AppComponent and lists one inject method per fragment type.
 * These are the home, setting and scan-device fragments, the four fragments of the file package,
 * and the message list and detail fragments. DaggerFragmentComponent implements it, building each
 * fragment's presenter from the AppComponent's Context; callers obtain an instance through that
 * class's Builder.
 */
package com.obrilix.sagosim.dagger.component;

import com.obrilix.sagosim.ui.fragment.HomeFragment;
import com.obrilix.sagosim.ui.fragment.MessageDetailFragment;
import com.obrilix.sagosim.ui.fragment.MessageListFragment;
import com.obrilix.sagosim.ui.fragment.ScanDeviceFragment;
import com.obrilix.sagosim.ui.fragment.SettingFragment;
import com.obrilix.sagosim.ui.fragment.file.FileFragment;
import com.obrilix.sagosim.ui.fragment.file.MusicFragment;
import com.obrilix.sagosim.ui.fragment.file.PictureFragment;
import com.obrilix.sagosim.ui.fragment.file.VideoFragment;

import dagger.Component;

@Component(dependencies = AppComponent.class)
public interface FragmentComponent {

    void inject(HomeFragment fragment);
    void inject(SettingFragment fragment);
    void inject(ScanDeviceFragment fragment);
    void inject(VideoFragment videoFragment);
    void inject(MusicFragment musicFragment);
    void inject(PictureFragment pictureFragment);
    void inject(FileFragment fileFragment);
    void inject(MessageListFragment fragment);
    void inject(MessageDetailFragment fragment);

}
