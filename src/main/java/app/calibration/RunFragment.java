/*
 * Shows live airspeed (TAS), protocol, TCP status and calibration factor as colored text lines in
 * a fragment. onViewCreated caches the four text views and the colors, and updateDisplay then
 * rewrites every line from its arguments. updateDisplay therefore needs onViewCreated to have run
 * first, or the view fields are still null.
 */
package app.calibration;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnotix.bwing.assensor.R;

import java.util.Locale;

/**
 * A simple {@link Fragment} subclass. Displays TAS, protocol, TCP connection
 * status and calibration factor.
 */
public class RunFragment extends Fragment {
  public TextView tasView;
  public TextView tcpView;
  public TextView protocolView;
  public TextView calibrationView;

  public int colorDarkWhite;
  public int colorWhite;
  public int colorGreen;
  public int colorOrange;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_run, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedState) {
    // The colors are read once here, so each updateDisplay call only picks from these cached ints.
    Resources res = getResources();
    colorDarkWhite = res.getColor(R.color.darkwhite);
    colorWhite = res.getColor(R.color.white);
    res.getColor(R.color.yellow);
    colorOrange = res.getColor(R.color.lightorange);
    colorGreen = res.getColor(R.color.green);
    res.getColor(R.color.darkgray);
    tasView = view.findViewById(R.id.textRunAir);
    tcpView = view.findViewById(R.id.textRunTcp);
    protocolView = view.findViewById(R.id.textRunProtocol);
    calibrationView = view.findViewById(R.id.textRunCal);
  }

  @Override
  public void onResume() {
    super.onResume();
    // These defaults render the idle state: port 0 gives "TCP connection disabled", protocol -1
    // gives "----", NODATA gives "TAS:  No data" in orange, and the factor shows "1.000".
    int port = 0;
    int protocol = -1;
    boolean connected = false;
    double calFactor = 1;
    updateDisplay(calFactor,port, protocol, connected, 0, AudioSampler.NODATA);
  }

  /**
   * Every call sets the text and color of all four lines, so no earlier state lingers; a speed of
   * 87.25 with OK shows "TAS:  87.2 km/h" or "87.3" depending on rounding, with one decimal in US
   * format.
   */
  public void updateDisplay(double calFactor, int port, int protocol, boolean connected, double currentSpeed, int errorCode) {

    // TAS
    if(errorCode==AudioSampler.OK) {
      tasView.setText(String.format(Locale.US,"TAS:  %.1f km/h", currentSpeed));
      tasView.setTextColor(colorWhite);
    }
    else if(errorCode==AudioSampler.ERR_FREQ) {
      String info = "TAS:  " + AudioSampler.errorMessage(errorCode);
      tasView.setText(info);
      tasView.setTextColor(colorWhite);
    }
    else {
      String info = "TAS:  " + AudioSampler.errorMessage(errorCode);
      tasView.setText(info);
      tasView.setTextColor(colorOrange);
    }

    // protocol
    String info=null;
    if(protocol==0) {
      protocolView.setText("Protocol:  BRSF");
    }
    else if(protocol==1) {
      protocolView.setText("Protocol:  FLYSEN");
    }
    else {
      protocolView.setText("Protocol:  ----");
    }
    protocolView.setTextColor(colorDarkWhite);

    // TCP
    if (port<=0) {
      tcpView.setText( "TCP connection disabled");
      tcpView.setTextColor(colorDarkWhite);
    }
    else {
      if (connected) {
        info = String.format(Locale.US,"TCP Port:  %d", port);
        tcpView.setText( info);
        tcpView.setTextColor(colorGreen);
      } else {
        info = String.format(Locale.US,"TCP Port:  %d - No connection", port);
        tcpView.setText(info);
        tcpView.setTextColor(colorOrange);
      }
    }

    // Three decimals in US locale: a factor of 1.25 shows as "Calibration:  1.250".
    calibrationView.setText(String.format(Locale.US,"Calibration:  %.3f", calFactor));
    calibrationView.setTextColor(colorDarkWhite);
  }
}
