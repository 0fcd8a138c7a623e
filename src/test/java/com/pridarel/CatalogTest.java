/*
 * Robolectric tests that drive the shop's browsing screens end to end. They cover the home tab's
 * banners and section rows, the category, author and publisher directories, and the paged product
 * list with its sorting, filters, grid switch, voice input and search suggestions, plus the older
 * list screens. Each test launches a real activity, clicks views, then checks the started Intent
 * or the latest dialog, so the expected titles, ids and counts come from the shop prepared by
 * TestShop.start() in setUp. Content arrives asynchronously, which is why most checks poll through
 * TestShop.waitFor instead of asserting right after a click.
 */
package com.pridarel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import database.CartDbHelper;
import model.LabeledRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    /**
     * Application context, used to open the cart database in olderListScreensWorkWhenStarted.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Runs before every test so each one begins against a shop prepared here; the context is
        // read only afterwards.
        TestShop.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // homeOffersTheUpdateOnlyWhenTheShopAnnouncesANewVersion sets this system property, and
        // system properties outlive a test method, so clearing it here keeps the update prompt
        // from showing up in later tests.
        System.clearProperty("shop.appVersion");
    }

    /** The texts of a list's rows as laid out, each row's views joined. */
    static List<String> texts(RecyclerView list, int id) {
        // Only rows currently laid out as children are read, not the whole adapter, so a list
        // longer than the screen yields just its visible part; children lacking a view with that
        // id are skipped, so the result can be shorter than the child count.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    @Test
    public void homeRowsOpenProductsAuthorsAndCategories() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home sections load asynchronously; sub_list exists only once at least one section row
        // has been bound.
        TestShop.waitFor(() -> main.findViewById(R.id.sub_list) != null);
        // The banner pager is taken as the first child of the infinite_anim_line group, and the
        // shop is expected to offer three banners.
        ViewPager banners = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.infinite_anim_line)).getChildAt(0);
        assertEquals(3, banners.getAdapter().getCount());
        RecyclerView fiction = main.findViewById(R.id.sub_list);
        // The first sub-category of the first section (Fiction) opens a dialog of its own
        // sub-categories instead of starting an activity, so the dialog is read before any Intent.
        TestShop.row(fiction, 0).findViewById(R.id.horizontal_root_lay).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View romanceRow = TestShop.row(sheet.findViewById(R.id.category_list), 0);
        assertEquals("Romance", ((TextView) romanceRow.findViewById(R.id.title)).getText().toString());
        romanceRow.findViewById(R.id.list).performClick();
        // getNextStartedActivity removes the Intent it returns, so the author click further down
        // is checked against its own fresh Intent.
        Intent romance = shadowOf(main).getNextStartedActivity();
        assertEquals(Product_new.class.getName(), romance.getComponent().getClassName());
        assertEquals("111", romance.getStringExtra("id"));

        // Authors is found by its title rather than by position; an author row opens Product_new
        // with id "1" and for set to "Author".
        TestShop.row(homeSection(main, "Authors"), 0).findViewById(R.id.horizontal_root_lay).performClick();
        Intent author = shadowOf(main).getNextStartedActivity();
        assertEquals(Product_new.class.getName(), author.getComponent().getClassName());
        assertEquals("1", author.getStringExtra("id"));
        assertEquals("Author", author.getStringExtra("for"));
    }

    /** The home tab's row of sub-categories under the given section title. */
    private RecyclerView homeSection(MainActivity main, String title) throws Exception {
        TestShop.waitFor(() -> main.findViewById(R.id.title) != null);
        // Assumes a section row is laid out as title inside the row root inside the section list,
        // so the title view's grandparent is the RecyclerView of sections.
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.title).getParent().getParent();
        // The loop has no bound and ends only by returning the matching section's sub_list; each
        // row is fetched through TestShop.row before its title is compared.
        for (int i = 0; ; i++) {
            View row = TestShop.row(rows, i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) return row.findViewById(R.id.sub_list);
        }
    }

    @Test
    public void homeCategoryWithManySubCategoriesOpensItsGrid() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView children = homeSection(main, "Children");
        // Children holds eleven entries; the last one, position 10, opens Category_list for the
        // whole category with id "3".
        assertEquals(11, children.getAdapter().getItemCount());
        TestShop.row(children, 10).findViewById(R.id.horizontal_root_lay).performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(Category_list.class.getName(), all.getComponent().getClassName());
        assertEquals("3", all.getStringExtra("id"));
        Category_list grid = Robolectric.buildActivity(Category_list.class, all).setup().get();
        RecyclerView list = grid.findViewById(R.id.category_list);
        // Category_list sets and fills its adapter after the shop replies, so the test waits for
        // both the adapter and its twelve sub-categories.
        TestShop.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void subCategoryListFromTheHomeTabComesInPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 2 of Children opens a dialog whose first entry is Experiments; tapping it starts
        // Product_new, which is then launched for real through productList.
        TestShop.row(homeSection(main, "Children"), 2).findViewById(R.id.horizontal_root_lay).performClick();
        View experiments = TestShop.row(ShadowDialog.getLatestDialog().findViewById(R.id.category_list), 0);
        assertEquals("Experiments", ((TextView) experiments.findViewById(R.id.title)).getText().toString());
        experiments.findViewById(R.id.list).performClick();
        Product_new list = productList(shadowOf(main).getNextStartedActivity());
        RecyclerView products = list.findViewById(R.id.category_list);
        // The first page holds ten products; fetching row 9, the last of that page, comes before
        // the wait for the eleventh, so more load as the end of the list is reached.
        assertEquals(10, products.getAdapter().getItemCount());
        TestShop.row(products, 9);
        TestShop.waitFor(() -> products.getAdapter().getItemCount() == 11);

        // The same paging is checked for category 331 opened directly with an Intent rather than
        // from the home tab.
        Product_new category = productList(new Intent().putExtra("id", "331").putExtra("for", "categories"));
        RecyclerView rows = category.findViewById(R.id.category_list);
        TestShop.row(rows, 9);
        TestShop.waitFor(() -> rows.getAdapter().getItemCount() == 11);
    }

    @Test
    public void homeOffersTheUpdateOnlyWhenTheShopAnnouncesANewVersion() throws Exception {
        MainActivity same = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestShop.waitFor(() -> same.findViewById(R.id.title) != null);
        // Passes whether no dialog was shown at all or the latest dialog is not the update prompt,
        // which is the one with a play_store button.
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.play_store) == null);
        // Announcing version "2.0" makes the next MainActivity show the update dialog; the wait
        // covers the version check finishing after setup.
        System.setProperty("shop.appVersion", "2.0");
        MainActivity older = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestShop.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.play_store) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(older);
    }

    @Test
    public void categoryDirectoryListsCategoriesAuthorsAndPublishers() throws Exception {
        // come_for names the directory; with id "1" and "Fiction" the grid shows exactly two
        // sub-categories, in this order.
        Category_list categories = Robolectric.buildActivity(Category_list.class,
                new Intent().putExtra("id", "1").putExtra("come_for", "Fiction")).setup().get();
        RecyclerView grid = categories.findViewById(R.id.category_list);
        TestShop.waitFor(() -> grid.getChildCount() == 2);
        assertEquals(List.of("Novels", "Short Stories"), texts(grid, R.id.product_name));

        // No id is passed for the author directory; its first author opens Product_new with for
        // set to "Authors", where the home tab sends "Author".
        Category_list authors = Robolectric.buildActivity(Category_list.class,
                new Intent().putExtra("come_for", "Authors List")).setup().get();
        RecyclerView authorGrid = authors.findViewById(R.id.category_list);
        View asha = TestShop.row(authorGrid, 0);
        assertEquals("Asha Rao", ((TextView) asha.findViewById(R.id.toolba_title)).getText().toString());
        asha.findViewById(R.id.list).performClick();
        Intent list = shadowOf(authors).getNextStartedActivity();
        assertEquals(Product_new.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("id"));
        assertEquals("Authors", list.getStringExtra("for"));
    }

    /**
     * Launches Product_new with the given extras and returns once its adapter is set and at least
     * one row is laid out, so callers can read rows and counts at once.
     */
    private Product_new productList(Intent intent) throws Exception {
        Product_new list = Robolectric.buildActivity(Product_new.class, intent).setup().get();
        RecyclerView products = list.findViewById(R.id.category_list);
        TestShop.waitFor(() -> products.getAdapter() != null && products.getChildCount() > 0);
        return list;
    }

    /**
     * Reads the first laid-out child, which is the top visible row and not necessarily adapter
     * position 0 after a scroll.
     */
    private String firstTitle(Product_new list) {
        RecyclerView products = list.findViewById(R.id.category_list);
        return ((TextView) products.getChildAt(0).findViewById(R.id.book_name)).getText().toString();
    }

    @Test
    public void productListShowsACategoryAndSortsIt() throws Exception {
        Product_new list = productList(new Intent().putExtra("id", "1").putExtra("for", "categories").putExtra("title", "Fiction"));
        RecyclerView products = list.findViewById(R.id.category_list);
        // Fiction holds eight products, with The River Book first in the default order.
        assertEquals(8, products.getAdapter().getItemCount());
        assertEquals("The River Book", firstTitle(list));
        list.findViewById(R.id.sort_by).performClick();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.category_list);
        // Option row 1 of the sort dialog reloads the list; the wait is on the first title
        // changing because the reload is asynchronous, after which The Train Book leads.
        TestShop.row(options, 1).findViewById(R.id.list).performClick();
        TestShop.waitFor(() -> products.getChildCount() > 0 && !"The River Book".equals(firstTitle(list)));
        assertEquals("The Train Book", firstTitle(list));
    }

    @Test
    public void keywordResultsComeInPages() throws Exception {
        Product_new list = productList(new Intent().putExtra("key", "book").putExtra("selectBox", "all").putExtra("for", "all"));
        RecyclerView products = list.findViewById(R.id.category_list);
        // Keyword results arrive ten at a time: scrolling to position 9 brings the count to 20,
        // and scrolling to 19 loads a last page of 4, ending at 24.
        assertEquals(10, products.getAdapter().getItemCount());
        products.scrollToPosition(9);
        TestShop.waitFor(() -> products.getAdapter().getItemCount() == 20);
        products.scrollToPosition(19);
        TestShop.waitFor(() -> products.getAdapter().getItemCount() == 24);
    }

    @Test
    public void filtersNarrowTheList() throws Exception {
        Product_new list = productList(new Intent().putExtra("id", "1").putExtra("for", "categories"));
        RecyclerView products = list.findViewById(R.id.category_list);
        list.findViewById(R.id.fab_filter).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Row 2 of the filter sheet's tab strip is Authors; clicking it loads the author options
        // into the sheet's category_list.
        TextView authorsTab = TestShop.row(sheet.findViewById(R.id.filter_content_txt), 2).findViewById(R.id.category_text);
        assertEquals("Authors", authorsTab.getText().toString());
        authorsTab.performClick();
        RecyclerView options = sheet.findViewById(R.id.category_list);
        // startsWith lets an option carry more text after the author's name.
        TestShop.waitFor(() -> options.getChildCount() > 0
                && ((TextView) options.getChildAt(0).findViewById(R.id.toolba_title)).getText().toString().startsWith("Asha Rao"));
        options.getChildAt(0).findViewById(R.id.list).performClick();
        // Choosing Asha Rao and applying the filter narrows Fiction's eight products to two, The
        // River Book first.
        sheet.findViewById(R.id.set_filter).performClick();
        TestShop.waitFor(() -> products.getAdapter().getItemCount() == 2);
        assertEquals("The River Book", firstTitle(list));
    }

    @Test
    public void gridListVoiceAndSuggestions() throws Exception {
        Product_new list = productList(new Intent().putExtra("id", "1").putExtra("for", "categories"));
        RecyclerView products = list.findViewById(R.id.category_list);
        // view_change swaps the list's layout manager; the wait confirms the switch to a
        // GridLayoutManager.
        list.findViewById(R.id.view_change).performClick();
        TestShop.waitFor(() -> products.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager);

        // The microphone button starts speech recognition for a result; sending back a result list
        // whose first entry is "moon" fills the search field with that word.
        list.findViewById(R.id.btnSpeak).performClick();
        Intent speech = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        shadowOf(list).receiveResult(speech, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("moon"))));
        assertEquals("moon", ((EditText) list.findViewById(R.id.search_edit)).getText().toString());

        list.findViewById(R.id.search_img).performClick();
        // Typing "moo" in the search dialog is enough for suggestions; the first, The Moon Book,
        // opens Product_Detail with _id "2".
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.edt_tool_search)).setText("moo");
        RecyclerView suggestions = search.findViewById(R.id.list_search);
        TestShop.waitFor(() -> suggestions.getAdapter() != null && suggestions.getChildCount() > 0);
        assertEquals("The Moon Book", ((TextView) suggestions.getChildAt(0).findViewById(R.id.medicine_name)).getText().toString());
        suggestions.getChildAt(0).findViewById(R.id.list_txt).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(Product_Detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("_id"));
    }

    @Test
    public void olderListScreensWorkWhenStarted() throws Exception {
        // The older Product_list screen shows the same eight Fiction products; a cart count of
        // exactly 1 after one add holds only if the cart starts empty.
        Product_list list = Robolectric.buildActivity(Product_list.class, new Intent().putExtra("id", "1").putExtra("for", "categories")).setup().get();
        RecyclerView products = list.findViewById(R.id.category_list);
        TestShop.waitFor(() -> products.getAdapter() != null && products.getChildCount() > 0);
        assertEquals(8, products.getAdapter().getItemCount());
        products.getChildAt(0).findViewById(R.id.add).performClick();
        assertEquals(1, new CartDbHelper(context).getCartCount());

        // For author 1 the older screen lists three books, while SampleListFragment given the same
        // extras shows four and puts the author's name in auth_title.
        Product_list byAuthor = Robolectric.buildActivity(Product_list.class, new Intent().putExtra("id", "1").putExtra("for", "Authors")).setup().get();
        RecyclerView authorBooks = byAuthor.findViewById(R.id.category_list);
        TestShop.waitFor(() -> authorBooks.getAdapter() != null && authorBooks.getChildCount() > 0);
        assertEquals(3, authorBooks.getAdapter().getItemCount());

        test.SampleListFragment sample = Robolectric.buildActivity(test.SampleListFragment.class, new Intent().putExtra("id", "1").putExtra("for", "Authors")).setup().get();
        RecyclerView books = sample.findViewById(R.id.category_list);
        TestShop.waitFor(() -> books.getAdapter() != null && books.getChildCount() > 0);
        assertEquals(4, books.getAdapter().getItemCount());
        assertEquals("Asha Rao", ((TextView) sample.findViewById(R.id.auth_title)).getText().toString());
    }
}
