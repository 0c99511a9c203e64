package unnamed;

import android.os.Bundle;

import io.flutter.embedding.android.FlutterActivity;

/** The app's start: the Flutter host activity, whose engine registers the plugins; it sets up the app instance once. */
public class MainActivity extends FlutterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInstance.initialize(getApplicationContext());
    }
}
