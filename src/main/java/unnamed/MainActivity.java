package unnamed;

import io.flutter.embedding.android.FlutterActivity;

/** The app's start: the Flutter host activity, whose engine registers the plugins. */
public class MainActivity extends FlutterActivity {
}
