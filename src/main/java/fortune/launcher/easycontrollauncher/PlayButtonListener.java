/*
 * Opens the left media panel and sets the play/pause icon to match MainActivity's media player:
 * pause while playing, play when stopped or when no player exists. On Android M and above it first
 * checks a stored preference flag. If the flag is false, it asks for storage permission instead of
 * opening the panel.
 */
package fortune.launcher.easycontrollauncher;

import android.os.Build;
import android.view.View;

import fortune.launcher.easycontrollauncher.b.AppConstants;

public class PlayButtonListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
			
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			MainActivity.leftPanel.setVisibility(View.VISIBLE);
			if (MainActivity.mediaPlayer != null) {
				if (MainActivity.mediaPlayer.isPlaying()) {
					HomeFragment.playPauseView.setImageResource(R.drawable.pause);
				} else {
					HomeFragment.playPauseView.setImageResource(R.drawable.play);
				}
			} else {
				HomeFragment.playPauseView.setImageResource(R.drawable.play);
			}

		} else {

			// Reads the stored flag rather than querying the system, and defaults to false when
			// the flag was never written.
			boolean granted = MainActivity.prefs.getBoolean(
					AppConstants.readWritePermGrantedKey, false);
			// if the storage permission hasn't been granted yet,
			// request it
			if (!granted) {
				MainActivity.hasStoragePermission();
			} else {
				MainActivity.leftPanel.setVisibility(View.VISIBLE);
				if (MainActivity.mediaPlayer != null) {
					if (MainActivity.mediaPlayer.isPlaying()) {
						HomeFragment.playPauseView.setImageResource(R.drawable.pause);
					} else {
						HomeFragment.playPauseView.setImageResource(R.drawable.play);
					}
				} else {
					HomeFragment.playPauseView.setImageResource(R.drawable.play);
				}
			}
		}
		
	}

}
