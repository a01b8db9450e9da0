/*
 * Checks, under Robolectric, that the app's resources match how its code uses them. The first test
 * inflates every layout in R.layout into a list of views keyed by layout number. It then reads a
 * tab-separated lookup table and reports each looked-up view that is missing or of the wrong
 * class. The second scans the Java and Kotlin sources for literal resource numbers and checks the
 * type of resource each one resolves to. The third starts four activities and runs their main
 * looper; every test gathers all faults and asserts once, so one run reports them all.
 */
package com.iflytek.uvoice.res;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.iflytek.uvoice.res.record.AssetsSubmitActivity;
import com.iflytek.uvoice.user.LoginActivity;
import com.iflytek.uvoice.user.MyWorksActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's resources as its code uses them: layouts by name and number, and raw resource numbers. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Starts the backend server once for the whole class, before any test runs.
     */
    @BeforeClass
    public static void backend() {
        backend.BackendServer.start();
    }

    /**
     * Every layout in R.layout inflates on the app's theme and holds each view that the code looks up in it
     * (src/test/resources/layout_lookups.tsv), of the class the code casts it to.
     */
    @Test
    public void layoutsInflateWithTheViewsTheCodeLooksUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Context themed = new ContextThemeWrapper(app, app.getApplicationInfo().theme);
        Resources res = app.getResources();
        List<String> faults = new ArrayList<>();
        Map<Integer, List<View>> views = new HashMap<>();
        for (Field field : com.iflytek.uvoice.R.layout.class.getFields()) {
            try {
                // Each public static int field of R.layout is a layout number; a failure is
                // recorded rather than thrown, so the remaining layouts are still inflated and
                // checked.
                views.put(field.getInt(null), inflate(themed, field.getInt(null)));
            } catch (Throwable e) {
                // Walks to the innermost cause so the message names the underlying error rather
                // than its wrappers.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                faults.add("layout " + field.getName() + " does not inflate: " + cause);
            }
        }
        // Each non-comment line needs at least four tab-separated columns: layouts
        // (comma-separated names or numbers), a view id name or "<root>", the expected class name,
        // and a note used only in the fault message.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("/layout_lookups.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] col = line.split("\t");
                if (line.startsWith("#")) {
                    continue;
                }
                boolean root = col[1].equals("<root>");
                int id = res.getIdentifier(col[1], "id", app.getPackageName());
                // This starting verdict stands unless a matching view is found: "no such id" when
                // the id name does not resolve, otherwise "absent".
                String seen = id == 0 && !root ? "no such id" : "absent";
                for (String layout : col[0].split(",")) {
                    int layoutId = layout.matches("\\d+") ? Integer.parseInt(layout)
                            : res.getIdentifier(layout, "layout", app.getPackageName());
                    // A layout that failed to inflate, or a name that resolves to 0, yields an
                    // empty list, so its lookups stay "absent".
                    List<View> list = views.getOrDefault(layoutId, new ArrayList<>());
                    for (View view : list) {
                        // The first collected view is the top one, because collect adds a view
                        // before its children; for a merge layout that is the FrameLayout parent.
                        // Each match overwrites seen, so the last matching view across the listed
                        // layouts decides the result.
                        if (root ? view == list.get(0) : id != 0 && view.getId() == id) {
                            seen = isA(view, col[2]) ? null : "a " + view.getClass().getName();
                        }
                    }
                }
                if (seen != null) {
                    faults.add(col[0] + " / " + col[1] + " as " + col[2] + " (" + col[3] + "): " + seen);
                }
            }
        }
        assertTrue(faults.size() + " faults:\n" + String.join("\n", faults), faults.isEmpty());
    }

    /** Every raw resource number in the code names a resource of the type its type byte gives. */
    @Test
    public void rawResourceNumbersResolveToTheirType() throws Exception {
        // Indexed by the type byte: size 0x16 covers indices up to 0x15, and unset entries stay
        // null, so numbers carrying those type bytes are skipped.
        String[] types = new String[0x16];
        types[0x01] = "anim";
        types[0x06] = "color";
        types[0x08] = "drawable";
        types[0x0a] = "id";
        types[0x0d] = "layout";
        types[0x0f] = "mipmap";
        types[0x10] = "plurals";
        types[0x11] = "raw";
        types[0x12] = "string";
        types[0x13] = "style";
        types[0x15] = "xml";
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Matches ten-digit decimals starting 213 or 214 and eight-digit hex numbers starting 0x7f
        // or 0x7F, with no word character or dot touching either side.
        Pattern number = Pattern.compile("(?<![\\w.])(21[34]\\d{7}|0x7[fF][0-9a-fA-F]{6})(?![\\w.])");
        List<String> faults = new ArrayList<>();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(Paths.get("src/main/java"))) {
            // The generated R.java and R$… files are left out, since they declare the resource
            // numbers rather than use them.
            files = walk.filter(p -> p.toString().matches(".*\\.(java|kt)") && !p.getFileName().toString().matches("R(\\$.*)?\\.java"))
                    .collect(java.util.stream.Collectors.toList());
        }
        for (Path file : files) {
            Matcher m = number.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            while (m.find()) {
                // Decimal matches near the top of the range can exceed Integer.MAX_VALUE, so the
                // value is parsed as a long and such numbers are skipped below.
                long value = m.group().startsWith("0") ? Long.parseLong(m.group().substring(2), 16) : Long.parseLong(m.group());
                // Example: 0x7f0d0012 shifted right 16 bits is 0x7f0d, and masking with 0xff
                // leaves 0x0d, which the table names "layout".
                int type = (int) (value >> 16) & 0xff;
                if (value > Integer.MAX_VALUE || type >= types.length || types[type] == null) {
                    continue;
                }
                String found;
                try {
                    // getResourceTypeName throws NotFoundException for a number with no resource
                    // behind it; that case is reported as "nothing".
                    found = res.getResourceTypeName((int) value);
                } catch (Resources.NotFoundException e) {
                    found = "nothing";
                }
                if (!types[type].equals(found)) {
                    faults.add(file + ": " + m.group() + " should be a " + types[type] + ", is " + found);
                }
            }
        }
        assertTrue(faults.size() + " faults:\n" + String.join("\n", faults), faults.isEmpty());
    }

    /**
     * Screens whose start rests on resource content: a fragment container that is a ViewGroup (audio samples), link
     * ranges inside the consent and agreement texts (login, assets form) and the works screen's video-tab flag.
     */
    @Test
    public void screensRestingOnResourceContentOpen() throws Exception {
        List<String> faults = new ArrayList<>();
        for (Class<? extends Activity> screen : Arrays.asList(AudioSampleActivity.class, LoginActivity.class,
                AssetsSubmitActivity.class, MyWorksActivity.class)) {
            try {
                // setup drives the activity through creation, start and resume. Idling the main
                // looper then runs posted tasks, so failures in them are caught here too. Only
                // RuntimeExceptions are collected; an Error ends the test at once.
                Robolectric.buildActivity(screen).setup();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                faults.add(screen.getSimpleName() + ": " + e);
            }
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /**
     * Walks the superclass chain comparing fully qualified names, so a subclass of the named class
     * passes; interfaces are not checked.
     */
    private static boolean isA(View view, String className) {
        for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** Inflates a layout into a FrameLayout (attached where its root is a merge) and lists its views, ViewStubs also inflated. */
    private static List<View> inflate(Context context, int layout) throws Exception {
        XmlResourceParser parser = context.getResources().getLayout(layout);
        // Advances to the first start tag to learn whether the root is a merge, which can only be
        // inflated attached to a parent.
        while (parser.next() != XmlPullParser.START_TAG) {
            // skip to the root tag
        }
        FrameLayout parent = new FrameLayout(context);
        // With attach true the call returns the parent, so for merge layouts the list starts with
        // the FrameLayout. Otherwise it returns the layout's own root, unattached but given layout
        // params from the parent.
        View root = LayoutInflater.from(context).inflate(layout, parent, "merge".equals(parser.getName()));
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // A stub with a layout is listed, then replaced in its parent by its inflated view
                // at the same index. The child count therefore stays in step with the loop, and
                // the new view's subtree is collected. Stubs without a layout are collected as
                // plain views.
                if (child instanceof ViewStub && ((ViewStub) child).getLayoutResource() != 0) {
                    out.add(child);
                    child = ((ViewStub) child).inflate();
                }
                collect(child, out);
            }
        }
    }
}
