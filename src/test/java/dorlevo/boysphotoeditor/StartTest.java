package dorlevo.boysphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dorlevo.boysphotoeditor.Activity.MainCategory;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsItsTwoChoices() {
        MainCategory activity = Robolectric.buildActivity(MainCategory.class).setup().get();
        Button edit = activity.findViewById(R.id.edit_photo);
        Button album = activity.findViewById(R.id.my_album);
        assertEquals("Edit photo", edit.getText().toString());
        assertEquals("My album", album.getText().toString());
        assertTrue(edit.getVisibility() == View.VISIBLE && album.getVisibility() == View.VISIBLE);
    }
}
