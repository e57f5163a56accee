/*
 * Drives the sign screens against seeded database JSON. The main screen lists each category with a
 * nested list of its types, and clicking a type opens SignActivity with a "Category/Type" path
 * extra. The sign screen titles itself with the type and mixes banners among the signs. It reads a
 * sign aloud through TextToSpeech, reports an engine error in a snackbar, stops on a second click
 * and opens a full image once Glide has loaded it. A type path with no data gives a toast instead.
 */
package com.fenvovel;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SignBrowsingTest extends AppTest {

    /**
     * Builds one sign entry keyed by its title; for example sign("Stop") gives
     * 'Stop':{'sign':'Stop','desc':'About Stop',...}. The image is an android.resource URI, so
     * Glide loads it from the app's drawables.
     */
    static String sign(String title) {
        return "'" + title + "':{'sign':'" + title + "','desc':'About " + title + "','image':'android.resource://com.fenvovel/drawable/images'}";
    }

    /**
     * Only children laid out by the RecyclerView count, not every adapter item, and the order is
     * the order of those children.
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    static RecyclerView types(RecyclerView categories, String category) {
        // Finds the category row by its text. An unknown category gives index -1, so getChildAt
        // returns null and the call throws.
        return categories.getChildAt(texts(categories, R.id.signCategoryText).indexOf(category)).findViewById(R.id.signTypeList);
    }

    /** Glide decodes off the main thread: run the looper until it has delivered, or 5 s have passed. */
    static void waitForGlide(BooleanSupplier loaded) throws InterruptedException {
        // The loop checks before it waits, so it returns at once when already loaded, and it does
        // not fail on timeout. The 5 s are looper time; real time passes only in the 50 sleeps of
        // 20 ms, about one second.
        for (int i = 0; i < 50 && !loaded.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void mainScreenListsCategoriesWithTheirTypes() throws Exception {
        signIn("ann@example.com", "Ann");
        // The School type holds a sign titled Zebra, so the type rows below show type keys, not
        // sign titles.
        seed("{'Sign':{'Mandatory':{'Stop':{" + sign("Stop") + "}},'Warning':{'Curve':{" + sign("Curve") + "},'School':{" + sign("Zebra") + "}}}}");
        MainActivity main = start(MainActivity.class, null);
        RecyclerView categories = main.findViewById(R.id.recyclerVIew);
        assertEquals(2, categories.getChildCount());
        assertEquals(List.of("Stop"), texts(types(categories, "Mandatory"), R.id.signTypeText));
        RecyclerView warning = types(categories, "Warning");
        assertEquals(List.of("Curve", "School"), texts(warning, R.id.signTypeText));
        // Row numbers count from 1 and carry a ". " suffix.
        assertEquals(List.of("1. ", "2. "), texts(warning, R.id.srNo));

        // Clicks the second row, School, so the extra is the category and the type joined by a
        // slash.
        warning.getChildAt(1).performClick();
        Intent intent = next(main);
        assertEquals(SignActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Warning/School", intent.getStringExtra("Type"));
    }

    @Test
    public void signScreenShowsSignsWithBannersAndReadsThemAloud() throws Exception {
        seed("{'Sign':{'Warning':{'Curve':{" + String.join(",", sign("Left"), sign("Right"), sign("Sharp"), sign("Steep"), sign("Winding")) + "}}}}");
        SignActivity signs = start(SignActivity.class, new Intent().putExtra("Type", "Warning/Curve"));
        assertEquals("Curve", ((TextView) signs.findViewById(R.id.toolbartext)).getText().toString());
        RecyclerView list = signs.findViewById(R.id.mandatoryRecyclerView);
        List<Object> items = signs.adapter.getItems();
        // Five signs plus banners at each index divisible by four, 0 and 4, make 7 items, so the
        // first sign sits at position 1.
        assertEquals(7, items.size());
        for (int i = 0; i < 7; i++) assertEquals("item " + i, i % 4 == 0, items.get(i) instanceof AdView);
        SignActivity.SignAdapter.SignViewHolder left = (SignActivity.SignAdapter.SignViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Left", left.signTitle.getText().toString());
        assertEquals("About Left", left.signDesc.getText().toString());

        left.speakerButton.performClick();
        // Fires the engine's error callback for the utterance id of the last speak call, as a
        // failing engine would.
        shadowOf(signs.textToSpeech).getUtteranceProgressListener().onError(ShadowTextToSpeech.getLastParams().getString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID));
        idle();
        assertEquals("Something went wrong while reading", QuizSteps.snackbar(signs));

        left.speakerButton.performClick();
        assertEquals("Left\nAbout Left", shadowOf(signs.textToSpeech).getLastSpokenText());
        // Runs main-looper tasks one at a time, at most 20, until the item is marked as speaking,
        // so the next click stops instead of speaking again.
        for (int i = 0; i < 20 && !((Sign) items.get(1)).isSpeaking; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        left.speakerButton.performClick();
        assertTrue(shadowOf(signs.textToSpeech).isStopped());
        // There are two texts, the failed reading and the one just stopped, so the stopping click
        // spoke nothing.
        assertEquals(2, shadowOf(signs.textToSpeech).getSpokenTextList().size());

        // The image is clicked only after Glide delivered, so the viewer opens with a loaded
        // image.
        waitForGlide(() -> left.imageLoaded);
        left.signImage.performClick();
        idle();
        ImageViewer viewer = AboutTest.shown(signs, ImageViewer.class);
        waitForGlide(() -> viewer.imageView.getDrawable() != null);
        assertNotNull(viewer.imageView.getDrawable());
    }

    @Test
    public void emptyTypeShowsNoData() {
        // Nothing is seeded here, so the type path finds no data.
        start(SignActivity.class, new Intent().putExtra("Type", "Warning/None"));
        assertEquals("No Data in database", ShadowToast.getTextOfLatestToast());
    }
}
