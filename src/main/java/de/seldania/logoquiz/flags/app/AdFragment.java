/*
 * Inflates the ad layout and uses the app-wide adfree flag to decide between hiding the banner and
 * showing it with one ad request.
 */
package de.seldania.logoquiz.flags.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import de.seldania.logoquiz.flags.R;

public class AdFragment extends Fragment implements Prefs {

  protected AdView adview;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.ad, container, false);
    adview = (AdView) rootView.findViewById(R.id.ad_view);

    // init ad view
    if (LogoQuizApplication.adfree) {
      adview.setVisibility(View.GONE);
    } else {
      adview.setVisibility(View.VISIBLE);
      AdRequest adRequest = new AdRequest();
      adview.loadAd(adRequest);
    }

    return rootView;
  }

}
