package android.support.v7.app;

/**
 * Stand-in for the appcompat-v7 ActionBarActivity, which no served appcompat-v7 holds any more: the
 * plain subclass of AppCompatActivity it used to be.
 */
public class ActionBarActivity extends AppCompatActivity {
}
