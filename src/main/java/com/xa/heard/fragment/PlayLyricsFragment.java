/*
 * Wraps a LyricView that shows lyrics from a file or a string and follows a play position. A lyric
 * file, lyric text or position set before the view exists is kept in fields and applied in
 * onViewCreated, with the file taking priority over the text. Tapping a lyric line reports its
 * time to the registered OnPlayPosChangeListener.
 */
package com.xa.heard.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.xa.heard.R;
import com.xa.heard.widget.LyricView;

import java.io.File;

//播放歌词
public class PlayLyricsFragment extends Fragment {
    private static PlayLyricsFragment mInstance;
    private File mLyricFile;
    private String mLyric = "";
    private int mPlayPos = 0;
    private OnPlayPosChangeListener mOnPlayPosChangeListener;

    @BindView(R.id.lv_play_lyrics)
    LyricView mLyricView;
    private Unbinder unbinder;

    /**
     * Receives the time of the lyric line the user tapped.
     */
    public interface OnPlayPosChangeListener {
        void onPosChange(long time);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_lyrics, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A stored file wins over stored text; the position is applied in either case.
        if (mLyricFile != null) {
            setLyricFile(mLyricFile);
        } else if (mLyric != null && !TextUtils.isEmpty(mLyric)) {
            setLyric(mLyric);
        }
        setPlayPos(mPlayPos);
        mLyricView.setOnPlayerClickListener(new LyricView.OnPlayerClickListener() {
            @Override
            public void onPlayerClicked(long progress, String content) {
                if (PlayLyricsFragment.this.mOnPlayPosChangeListener != null) {
                    PlayLyricsFragment.this.mOnPlayPosChangeListener.onPosChange(progress);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears mLyricView, which is why each setter checks it for null.
        unbinder.unbind();
    }

    /**
     * A null file is still passed to the view, but it does not clear a file stored earlier.
     */
    public void setLyricFile(File file) {
        if (file != null) {
            this.mLyricFile = file;
        }
        if (mLyricView != null) mLyricView.setLyricFile(file);
    }

    public void setLyric(String lyric) {
        if (lyric != null) {
            this.mLyric = lyric;
        }
        if (mLyricView != null) mLyricView.setLyric(lyric);
    }

    /**
     * Can be called from any thread: the position is stored at once and applied on the UI thread.
     */
    public void setPlayPos(final int pos) {
        mPlayPos = pos;
        if (mLyricView != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the view may be unbound before the posted task runs;
                    // the latest stored position is the one applied.
                    if (mLyricView != null) mLyricView.setCurrentTimeMillis(mPlayPos);
                }
            });
        }
    }

    public void setOnPosChangeListener(OnPlayPosChangeListener onPosChangeListener) {
        this.mOnPlayPosChangeListener = onPosChangeListener;
    }
}
