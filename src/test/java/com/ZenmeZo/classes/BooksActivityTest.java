/*
 * Robolectric tests of the books screen of a class, opened by a newly signed-in student. One test
 * adds an exchange offer, reopens the list, and checks the new row and the detail dialog. The
 * other fails the insert and expects the error toast with the screen still open.
 */
package com.ZenmeZo.classes;

import static com.ZenmeZo.Screens.fromClass;
import static com.ZenmeZo.Screens.row;
import static com.ZenmeZo.Screens.tap;
import static com.ZenmeZo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ZenmeZo.Screens;
import com.ZenmeZo.uni.R;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BooksActivityTest {

	@Test
	public void addForExchangeThenListAndRead() throws Exception {
		String title = "Calculus workbook " + Screens.backend();
		// fromClass signs in Nora, whose last name is Test, so the row below reads By Nora Test.
		Activity books = fromClass(R.id.btn_class_books);
		Dialog add = tap(books.findViewById(R.id.btn_addbook));
		View form = add.getWindow().getDecorView();
		Screens.type(form, R.id.title, title);
		Screens.type(form, R.id.desc, "Good as new");
		Screens.type(form, R.id.edition, "3rd");
		Screens.click(form, R.id.rexchange);
		// Choosing exchange relabels the price field, which then holds what is wanted in return.
		assertEquals("Exchange with..", text(form.findViewById(R.id.scflaglabel)));
		Screens.type(form, R.id.price, "a physics book");
		Screens.click(form, R.id.save);
		Screens.until(books::isFinishing);

		Activity again = Screens.open(BooksActivity.class, books.getIntent());
		Screens.until(() -> row(again, R.id.ClassesLinearLayout, R.id.title, title) != null);
		View row = row(again, R.id.ClassesLinearLayout, R.id.title, title);
		assertEquals("By Nora Test", text(row.findViewById(R.id.name)));
		Dialog read = tap(row);
		// The detail dialog shows edition, price field and description, joined here with spaces.
		assertEquals("3rd a physics book Good as new", text(read.findViewById(R.id.edition)) + " "
				+ text(read.findViewById(R.id.price)) + " " + text(read.findViewById(R.id.desc)));
	}

	@Test
	public void aFailedSaveIsShown() throws Exception {
		Activity books = fromClass(R.id.btn_class_books);
		Dialog add = tap(books.findViewById(R.id.btn_addbook));
		View form = add.getWindow().getDecorView();
		Screens.type(form, R.id.title, "Lost workbook " + Screens.backend());
		Screens.type(form, R.id.price, "10");
		// Only the next insertBook.php request fails.
		Backend.failNext("books/insertBook.php");
		Screens.click(form, R.id.save);
		Screens.failed();
		assertFalse(books.isFinishing());
	}
}
