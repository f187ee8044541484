/*
 * Setup form that collects avatar, name, role and booking code, stores them in Settings and
 * decides whether the app may start. The licence object is rebuilt from stored settings by
 * updateLicence. Next reads START when that licence is valid and ACTIVATE otherwise. Clicking it
 * saves the form, then either posts SetupCompletedEvent or runs LicenceManager.activate. The
 * activation listener stores and reloads the licence, then updates button, spinner, warning and
 * expiry label on the SWT thread.
 */
package at.lineapp.desktop.ui.views.setup;

import at.int32.sweaty.ui.Colors;
import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Grid;
import at.int32.sweaty.ui.View;
import at.int32.sweaty.ui.annotations.OnClick;
import at.int32.sweaty.ui.annotations.OnClickEvent;
import at.int32.sweaty.ui.annotations.OnTextChanged;
import at.int32.sweaty.ui.annotations.OnTextChangedEvent;
import at.int32.sweaty.ui.controls.Avatar;
import at.int32.sweaty.ui.controls.Label;
import at.int32.sweaty.ui.controls.Spinner;
import at.int32.sweaty.ui.controls.TextBox;
import at.lineapp.desktop.bus.DesktopBus;
import at.lineapp.desktop.config.Settings;
import at.lineapp.desktop.events.SetupCompletedEvent;
import at.lineapp.desktop.ui.images.Images;
import at.lineapp.desktop.ui.utils.DialogHandler;
import at.lineapp.lineapplib.licencing.Licence;
import at.lineapp.lineapplib.licencing.LicenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

public class ProfileView extends View {
	private Label next;
	private Avatar avatar;
	private TextBox name;
	private TextBox role;
	private TextBox code;
	private Spinner load;
	private Label validTo;
	private Grid warning;
	private Grid sales;

	/**
	 * Mirrors the licence_* and id/code settings; updateLicence refills it from Settings.
	 */
	private Licence licence;

	public ProfileView(Control c) {
		super(c);
	}

	@Override
	public void onInit() {
		// Create new licence object
		this.licence = new Licence(Licence.Product.FLUX);


		// The empty grid fills the first of three columns, so the form sits in the middle one.
		Grid root = new Grid(this).columns(3);
		new Grid(root);
		// The unqualified Colors here is the UI library's class; the app's own Colors must be
		// written fully qualified throughout this file.
		Grid center = new Grid(root).background(Colors.get(64,144,177), at.lineapp.desktop.ui.Colors.DarkGray);

		// CENTER
		Grid g = new Grid(center, false).marginVertical(20);

		this.createLogo(g);
		Grid form = new Grid(g);

		// AVATAR
		this.avatar = createAvatar(form);

		// STATIC PROFILE SETTINGS
		this.name = this.createProperty(form, "name", "Name:");	
		this.role = this.createProperty(form, "role", "Role:");
		this.code = this.createProperty(form, "code", "Booking Code:");
		this.createSalesLabel(form);

		// OPTIONS
		this.next = this.createNext(g);
		this.validTo = this.createValidToDate(g);
		this.warning = this.createWarning(g);

		// The licence must be loaded before the next two calls read it. setNextButtonText makes
		// next visible, and enableNextButton then hides it again if name or code is empty.
		updateLicence();
		this.setNextButtonText();
		this.setValidToDate();
		this.enableNextButton();
	}

	@OnClick
	public void onClick(OnClickEvent e) {
		// Click on avatar
		if (e.source() == this.avatar) {
			DialogHandler.openAvatarPicker(this.avatar);
		}
		// Click on sales label
		else if (e.source() == sales) {
			Program.launch("mailto:sales@company.example?subject=FLUX Inquiry");
		}
		// Click on next button
		else if (e.source() == this.next) {

			// Save modified settings
			this.saveSettings();

			// if licence is valid start application
			if (LicenceManager.isValid(this.licence))
				this.startApp();
			else
				// otherwise request licence
				this.requestLicence();
		}
	}

	@OnTextChanged
	public void onTextChanged(OnTextChangedEvent e) {
		// Every edit in any of the three boxes re-checks whether next may be shown.
		enableNextButton();
	}


	private void createLogo(Grid root) {
		new Label(new Grid(root).marginTop(10).marginBottom(40)).image(Images.instance().logo()).center();
	}

	private Avatar createAvatar(Grid root) {
		// Prefilled from the stored "avatar" setting; clicks open the avatar picker in onClick.
		return (Avatar) new Avatar(new Grid(root)).border(4)
										 		  .color(at.lineapp.desktop.ui.Colors.LighterGray)
										 		  .size(125)
										 		  .image(Settings.instance().get("avatar"))
										 		  .center()
										 		  .click(this)
										 		  .handCursor();
	}

	private TextBox createProperty(Grid root, String key, String title) {
		Grid sub = new Grid(root).marginVertical(5).spacing(5);
		new Label(new Grid(sub)).text(title).foreground(at.lineapp.desktop.ui.Colors.LighterGray).center();

		// Each box starts with the stored value for its key, and edits fire onTextChanged.
		return new TextBox(sub).background(at.lineapp.desktop.ui.Colors.LighterGray)
						      	.height(23).width(150)
						      	.center()
						      	.text(Settings.instance().get(key))
						      	.changed(this);
	}

	private Label createNext(Grid root) {
		// Three-column row: empty label, then the button, then the spinner, so the spinner appears
		// beside the button.
		Grid center = new Grid(root).columns(3);
		new Label(center);

		Label next = new Label(new Grid(center).marginVertical(15));

		// Starts hidden; setNextButtonText makes it visible once the licence state is known.
		next.size(18).text("ACTIVATE").foreground(at.lineapp.desktop.ui.Colors.LighterGray)
					 .visible(false).handCursor().center().click(this);
		this.load = createSpinner(center);
		this.load.left();
		return next;
	}

	private void createSalesLabel(Grid root) {
		this.sales = new Grid(root);

		this.createLabel(this.sales, "A valid booking code is required to proceed.");
		this.createLabel(this.sales, "Please contact us at sales@company.example.");
		this.sales.click(this);
		this.sales.visible(LicenceManager.isValid(this.licence));
	}

	private Spinner createSpinner(Grid root) {
		// The spinner animates from creation but stays hidden until requestLicence shows it.
		return new Spinner(
			new Grid(root)
				.width(40)
				.height(40)).size(25)
							.image(Images.instance().loading())
							.start()
							.visible(false);
	}

	private Grid createWarning(Grid root) {
		Grid warning = new Grid(root);

		new Label(warning).text("Licence could not be activated.")
						  .foreground(at.lineapp.desktop.ui.Colors.LighterGray)
						  .center();
		new Label(warning).text("Make sure your computer is connected")
		  				  .foreground(at.lineapp.desktop.ui.Colors.LighterGray)
		  				  .center();

		new Label(warning).text("to the internet and try again.")
						  .foreground(at.lineapp.desktop.ui.Colors.LighterGray)
						  .center();

		new Label(warning).text("\nIf problem persists please contact")
		  				  .foreground(at.lineapp.desktop.ui.Colors.LighterGray)
		  				  .center();
		new Label(warning).text("support@company.example")
		  				   .foreground(at.lineapp.desktop.ui.Colors.LighterGray)
		  				   .center();

		// Shown only after an activation attempt leaves the licence invalid.
		warning.visible(false);
		return warning;
	}

	private Label createValidToDate(Grid root) {
		return new Label(root).foreground(at.lineapp.desktop.ui.Colors.LighterGray).center();
	}

	private Control createLabel(Grid root, String text) {
		return new Label(new Grid(root))
					    .text(text)
					    .foreground(at.lineapp.desktop.ui.Colors.LighterGray)
					    .center()
					    .handCursor();
	}

	private void setValidToDate() {
		try {
			// validTo is treated as epoch milliseconds; a missing stored value arrives as 0 via
			// parseLong. Any failure is printed and the label keeps its previous text.
			String date = new SimpleDateFormat("dd MMM yyyy HH:mm").format(new Date(this.licence.validTo()));
			this.validTo
					.visible(LicenceManager.isValid(this.licence))
					.text(" Next Activation on\n" + date)
					.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void enableNextButton() {
		// The guard skips calls made before createNext has assigned next. Only name and code are
		// required, role may be empty, and a code of spaces counts as filled here although it is
		// trimmed on save.
		if (this.next != null)
			this.next.visible(this.name.text().length() > 0 &&
				   this.code.text().length() > 0);
	}

	private void setNextButtonText() {
		// Forces next visible whatever the text boxes hold.
		if (this.next != null)
			this.next.visible(true).text(
					LicenceManager.isValid(this.licence) ? "START" : "ACTIVATE").update();
	}

	private void saveSettings() {
		Settings.instance().put("name", this.name.text());
		Settings.instance().put("role", this.role.text());
		// Only the booking code is trimmed before storing.
		Settings.instance().put("code", this.code.text().trim());

		Settings.instance().save();
	}

	private void startApp() {
		DesktopBus.instance().post(new SetupCompletedEvent(true));
	}

	private void requestLicence() {
		// Keeps the button visible and shows the spinner while activation runs.
		this.next.visible(true);
		this.load.visible(true);

		// Apply stored booking code to the licence
		this.licence.bookingCode(Settings.instance().get("code"));

		// Start activation
		LicenceManager.activate(this.licence, new LicenceManager.ILicenceListener() {

			@Override
			public void onValidated(Licence licence) {
				// Store validated licence
				saveLicence(licence);
				// Validity is checked on the field, which saveLicence has just reloaded from
				// Settings, not on the callback argument. A null argument leaves the field
				// unchanged, so the old state is reported.
				final boolean isValid = ProfileView.this.licence != null && LicenceManager.isValid(ProfileView.this.licence);

				// Widget changes are posted to the SWT display thread.
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {
						next.visible(true);
						load.visible(false);
						warning.visible(!isValid);

						// Relabels the button and refreshes the expiry label from the reloaded
						// licence.
						setNextButtonText();
						setValidToDate();
					}
				});
			}
		});
	}

	/**
	 * Loads the stored licence object
	 */
	private void updateLicence() {
		this.licence.deviceId(Settings.instance().get("id"));
		this.licence.bookingCode(Settings.instance().get("code"));

		// Numeric fields go through parseLong, so missing or malformed values become 0.
		this.licence.lastActivation(parseLong("licence_activation"));
		this.licence.validFrom(parseLong("licence_valid_from"));
		this.licence.validTo(parseLong("licence_valid_to"));

		this.licence.checksum(Settings.instance().get("licence_checksum"));
	}

	/**
	 * Stores the given licence object
	 *
	 * @param licence Licence instance
	 */
	private void saveLicence(Licence licence) {
		// A null licence stores nothing and leaves the current licence as it was.
		if (licence == null)
			return;

		Settings.instance().put("licence_activation", licence.lastActivation().toString());
		Settings.instance().put("licence_valid_from", licence.validFrom().toString());
		Settings.instance().put("licence_valid_to", licence.validTo().toString());
		Settings.instance().put("licence_checksum", licence.checksum());
		Settings.instance().save();

		// Reloading keeps the field in step with exactly what was written to Settings.
		this.updateLicence();
	}

	private Long parseLong(String key) {
		String value = Settings.instance().get(key);
		// Missing, empty or unparseable values all yield 0; for example "abc" gives 0L.
		if (value == null || value.isEmpty())
			return 0L;

		try { return Long.parseLong(value); } catch(Exception e) { return 0L; }
	}
}
