/*
 * Shows one of three guide pages, chosen by a position argument. The button on the last page
 * records that the guide has been seen and moves on to ConstellationActivity.
 */
package com.telrono.safeperiod.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrono.safeperiod.R;
import com.telrono.safeperiod.modules.more.activities.ConstellationActivity;
import com.telrono.safeperiod.setting.SettingPrefs;

public final class GuideFragment extends Fragment
  implements View.OnClickListener
{
  /**
   * position indexes this array, so only 0 to 2 are valid; any other value makes onCreateView
   * throw ArrayIndexOutOfBoundsException.
   */
  private int layoutIds[] = { R.layout.guide_frag1, R.layout.guide_frag2, R.layout.guide_frag3 };
  private int position;

  public static GuideFragment newInstance(int position)
  {
    GuideFragment fragment = new GuideFragment();
    Bundle args = new Bundle();
    args.putInt("position_key", position);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public final void onClick(View v)
  {
    // commit writes the hasguide flag synchronously before the screen changes.
    SettingPrefs.getInstance(getActivity()).prefs.edit().putBoolean("hasguide", true).commit();
    Intent intent = new Intent();
    intent.setClass(getActivity(), ConstellationActivity.class);
    intent.putExtra("isSplash", true);
    startActivity(intent);
    // Finishing the host activity keeps Back from returning to the guide.
    getActivity().finish();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null)
      this.position = bundle.getInt("position_key");
    // Saved state is read after the arguments, so a restored position overrides the original one
    // when the fragment is recreated.
    if ((savedInstanceState != null) && (savedInstanceState.containsKey("position_key")))
      this.position = savedInstanceState.getInt("position_key");
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(this.layoutIds[this.position], container, false);
    // Only the third layout is expected to contain okBtn.
    if (this.position == 2)
    {
      view.findViewById(R.id.okBtn).setOnClickListener(this);
    }
    return view;
  }

  @Override
  public final void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putInt("position_key", this.position);
  }
}
