package androidx.fragment.app;

/**
 * The app's base dialog fragment: a plain DialogFragment that its dialogs extend.
 */
public class KingdeeDialogFragment extends DialogFragment {
}
