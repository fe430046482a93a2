package app.player.track;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.limest.videoeditor.videoplayer.videovault.R;

/**
 * Lists the audio tracks of the current media and selects the one the user picks, through the
 * player's track selector. The dismiss listener runs when the dialog closes.
 */
public class AudioTrackDialog extends DialogFragment {

    private DefaultTrackSelector trackSelector;
    private DialogInterface.OnDismissListener onDismissListener;

    /** True when the current media has audio tracks to choose from. */
    public static boolean canShow(DefaultTrackSelector trackSelector) {
        return audioRendererIndex(trackSelector.getCurrentMappedTrackInfo()) != C.INDEX_UNSET;
    }

    public static AudioTrackDialog newInstance(DefaultTrackSelector trackSelector, DialogInterface.OnDismissListener onDismissListener) {
        AudioTrackDialog dialog = new AudioTrackDialog();
        dialog.trackSelector = trackSelector;
        dialog.onDismissListener = onDismissListener;
        return dialog;
    }

    private static int audioRendererIndex(MappingTrackSelector.MappedTrackInfo trackInfo) {
        if (trackInfo != null) {
            for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                if (trackInfo.getRendererType(i) == C.TRACK_TYPE_AUDIO && trackInfo.getTrackGroups(i).length > 0) {
                    return i;
                }
            }
        }
        return C.INDEX_UNSET;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (trackSelector == null) {
            // Recreated by the system without its selector: there is nothing to show.
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        int rendererIndex = audioRendererIndex(trackSelector.getCurrentMappedTrackInfo());
        return new TrackSelectionDialogBuilder(requireContext(), getString(R.string.audio_track), trackSelector, rendererIndex).build();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
