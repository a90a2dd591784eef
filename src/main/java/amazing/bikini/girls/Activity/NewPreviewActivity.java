package amazing.bikini.girls.Activity;

/**
 * The preview that the other app's grid opens; it works as PreviewActivity does.
 */
public class NewPreviewActivity extends PreviewActivity {
}
