/*
 * Full-screen player for one video. In onCreate the url extra is set on the GSY player, which
 * starts at once; onPause pauses the shared GSYVideoManager, and onDestroy releases every video it
 * holds.
 */
package com.ixvafen.video;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvafen.video.databinding.ActPlayVideoLayoutBinding;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * 播放视频消息：extra "url" 为本地路径或完整地址，打开即播放，离开时停止。
 */
public class PlayVideoActivity extends AppCompatActivity {
    ActPlayVideoLayoutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActPlayVideoLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The true argument asks the player to cache while it plays; a missing extra passes null.
        binding.player.setUp(getIntent().getStringExtra("url"), true, "");
        binding.player.startPlayLogic();
    }

    @Override
    protected void onPause() {
        GSYVideoManager.instance().pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        GSYVideoManager.releaseAllVideos();
        super.onDestroy();
    }
}
