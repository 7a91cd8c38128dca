/*
 * Checks two behaviours of the annotation-driven dialog framework with small nested fixtures. The
 * first is an activity whose @ViewMarker service is declared before its @StateMarker holder, both
 * holding @DataMarker fields. The second is a fragment whose @ActionHolder object has a private
 * @OnClickAction method. Both use the app's own layouts and view ids under Robolectric.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvelix.asl.autoVoiceRecorder.R;
import com.cyvelix.kailash.framework.dialog.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The reflection framework that the screens and the set-timer form rest on. */
@RunWith(RobolectricTestRunner.class)
public class DialogFrameworkTest {

    public static class Data extends SerializableBase {
    }

    public interface Service extends SerializableMarker {
    }

    public static class SharingService implements Service {
        @DataMarker
        Data data;
    }

    public static class Holder extends MainActivityHolder {
        @DataMarker
        Data data;
    }

    /** Declares its service before its holder. */
    public static class Screen extends DialogActivity {
        /**
         * The service comes first in declaration order; the first test shows that its Data is
         * still the holder's Data, whatever the order.
         */
        @ViewMarker
        SharingService service;
        @StateMarker
        Holder holder;

        public Screen() {
            super(R.layout.activity_timed_recorder);
        }

        @Override
        public SerializableBase getSavedInstanceState() {
            return null;
        }

        @Override
        public void setSavedInstanceState(SerializableBase state) {
        }
    }

    public static class Action {
        View clicked;

        /**
         * The handler is private, so it can only be bound by reflective access; the second test
         * shows a click reaches it once the fragment's view is inflated.
         */
        @OnClickAction(id = R.id.swipeTextId)
        private void swiped(View view) {
            clicked = view;
        }
    }

    public static class Form extends ActionDialogFragment {
        @ActionHolder
        Action action;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.set_timer_fragment, container, false);
        }
    }

    @Test
    public void aServiceDeclaredBeforeTheHolderSharesTheHoldersData() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertNotNull(screen.holder.data);
        // assertSame checks identity: both fields must hold one Data instance, not two equal ones.
        assertSame(screen.holder.data, screen.service.data);
    }

    @Test
    public void aFragmentsPrivateActionIsBoundOnceItsViewExists() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Form form = new Form();
        // commitNow runs the transaction at once, so the fragment's view exists when findViewById
        // is called on the next line.
        screen.getFragmentManager().beginTransaction().add(R.id.timed_fragment_container, form).commitNow();
        View swipe = form.getView().findViewById(R.id.swipeTextId);
        swipe.performClick();
        assertSame(swipe, form.action.clicked);
    }
}
