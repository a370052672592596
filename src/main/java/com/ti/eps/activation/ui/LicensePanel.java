/*
 * Builds the license-agreement step of a wizard: a country and language chooser above a read-only
 * RTF viewer, with agree and disagree radio buttons below. getContentPanel builds the widgets, and
 * the constructor then wires the radio buttons to the descriptor. A change in either combo box
 * resets the choice to disagree and hides the text. Once the country and language settle on one
 * locale, loadDocument is run later on the event thread. It resolves the license file name from
 * locale keys and, when enabled, from the configuration number. It then reads that file and an
 * optional open-source file into the editor. The license files sit in a "license" folder next to
 * the code location, found by getLicensePath.
 */
package com.ti.eps.activation.ui;

import com.ti.eps.activation.utils.ActivationGuiUtils;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.sda.SDALMAccess;
import com.ti.eps.sda.SDAUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * License panel for the wizard
 */
public class LicensePanel extends WizardPanel implements ActionListener{

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger(LicensePanel.class.getName());

	/**
	 * Shared by all instances and cleared the first time either combo box fires an event; nothing
	 * in this class reads it back.
	 */
	public static boolean firstTimeLicenseSelected = true;
	
	/**
	 * None of these widget fields has an initializer, so values assigned while the superclass
	 * constructor runs are not overwritten afterwards.
	 */
	private JEditorPane editor;
    private RTFEditorKit rtf;
    private JScrollPane scrollPane;
    private JPanel radioButtonPanel;
    private JXButtonPanel consentPanel;
    private JRadioButton agreeButton;
    private JRadioButton disagreeButton;
    private JComboBox languagesCBox;
    private JComboBox countriesCBox;
    private JLabel country;
    private JLabel language;

    /**
     * Configuration numbers matched against ActivationGuiUtils.getConfigurationNumberFromLicense()
     * to pick a license file prefix; MIGRATED_SINGLE_PERPETUAL has no case in that switch.
     */
    private final static int SINGLE_PERPETUAL = 1;
    private final static int SINGLE_BUSBCRIPTION = 2;
    private final static int VOLUME_PERPETUAL = 3;
    private final static int CONCURRENT_PERPETUAL = 4;
    private final static int VOLUME_SUBSCRIPTION = 5;
    private final static int CONCURRENT_SUBSCRIPTION = 6;
    private final static int COMPANION_PERPETUAL = 7;
    private final static int MIGRATED_SINGLE_PERPETUAL = 8;

    /**
     * Action commands carried by the agree and disagree radio buttons, so the descriptor listening
     * on them can tell which one fired.
     */
    public static String AGREE = "AGREE";
    public static String DISAGREE = "DISAGREE";

    public static String licenseFolderName = "license";
	static int spaceOnLeftOfRadioButtons = 100;
	/**
	 * Static and mutable: getContentPanel raises it to 30 on any non-Windows system, and every
	 * later panel keeps that height.
	 */
	private static int CBX_PANEL_HEIGHT = 20;

    public LicensePanel(LicensePanelDescriptor descriptor) {
        super(BorderLayout.NORTH, descriptor);
        super.setWestBorder(0);
        setTitle(ActivationMessageUtils.lookupMessage("app.LicensePanel.title1"),
                ActivationMessageUtils.lookupMessage("app.LicensePanel.title2"));

        // Both buttons must already exist at this point, which requires getContentPanel to have
        // run during the superclass construction.
        disagreeButton.addActionListener(descriptor);
        agreeButton.addActionListener(descriptor);
    }

    @Override
    protected JPanel getContentPanel() {
    	JPanel contentPanel;
    	
        // Create the parent "content" panel that will be returned
        contentPanel = new JPanel(new BorderLayout());
        contentPanel.setName("act.licensecontent.panel");
        
        JPanel countyChooserPanel = new JPanel();
        countyChooserPanel.setName("act.licensecountrychooser.panel");
        // Two equal columns, with the country chooser on the left and the language chooser on the
        // right.
        countyChooserPanel.setLayout(new GridLayout(1,2));
        countyChooserPanel.setBorder(BorderFactory.createEmptyBorder(10, 2, 10, 2));
        countyChooserPanel.setOpaque(false);
        
        // Create the country panels
        JPanel countryPanel = new JPanel();
        countryPanel.setName("act.licensecountry.panel");
        countryPanel.setLayout(new BoxLayout(countryPanel, BoxLayout.X_AXIS));
        countryPanel.setOpaque(false);
        countryPanel.setPreferredSize(new Dimension(250, 25));
        countryPanel.setMaximumSize(new Dimension(250, 25));
        
        country = new JLabel(ActivationMessageUtils.lookupMessage("app.LicensePanel.country"));
        country.setName("act.licensecountry.label");
        
        countriesCBox = new JComboBox();
        countriesCBox.setName("act.licensecountry.combobox");
        countriesCBox.setOpaque(false);
		// Any system whose os.name lacks "WINDOWS" gets taller combo boxes, for both the country
		// and the language chooser.
		if(System.getProperty("os.name").toUpperCase().indexOf("WINDOWS") == -1){
			CBX_PANEL_HEIGHT = 30;
		}

		countriesCBox.setPreferredSize(new Dimension(170, CBX_PANEL_HEIGHT));
		countriesCBox.setMaximumSize(new Dimension(170, CBX_PANEL_HEIGHT));

		// The number of countries comes from a message key and is parsed as an integer; country
		// i's label uses key app.LicensePanel.country.i.name, so list positions are the country
		// indexes used in the file-name keys.
		int countryCount = Integer.valueOf(ActivationMessageUtils.lookupMessage("app.LicensePanel.countryCount"));
        for(int i=0;i< countryCount;i++){
           countriesCBox.addItem(ActivationMessageUtils.lookupMessage("app.LicensePanel.country." + i + ".name"));
        }
        
        countryPanel.add(Box.createHorizontalStrut(10));
        countryPanel.add(country);
        countryPanel.add(Box.createHorizontalStrut(10));
        countryPanel.add(countriesCBox);
        countryPanel.add(Box.createHorizontalStrut(10));
        countryPanel.add(Box.createHorizontalGlue());
        // End of country panels.
        
        // Create the language panels
        language = new JLabel(ActivationMessageUtils.lookupMessage("app.LicensePanel.language"));
        language.setName("act.licenselanguage.label");
        
        JPanel languagePanel = new JPanel();
        languagePanel.setName("act.licenselanguage.panel");
        languagePanel.setLayout(new BoxLayout(languagePanel, BoxLayout.X_AXIS));
        languagePanel.setOpaque(false);
        languagePanel.setPreferredSize(new Dimension(250, CBX_PANEL_HEIGHT));
        languagePanel.setMaximumSize(new Dimension(250, CBX_PANEL_HEIGHT));
                
        languagesCBox = new JComboBox();
        languagesCBox.setName("act.licenselanguage.combobox");
        languagesCBox.setOpaque(false);
        languagesCBox.setPreferredSize(new Dimension(150, CBX_PANEL_HEIGHT));
        languagesCBox.setMaximumSize(new Dimension(150, CBX_PANEL_HEIGHT));
                
        languagePanel.add(Box.createHorizontalStrut(10));
        languagePanel.add(language);
        languagePanel.add(Box.createHorizontalStrut(10));
        languagePanel.add(languagesCBox);
        languagePanel.add(Box.createHorizontalStrut(10));
        languagePanel.add(Box.createHorizontalGlue());
        // End of language panels
        
        countyChooserPanel.add(countryPanel);
        countyChooserPanel.add(languagePanel);
        
        contentPanel.add(countyChooserPanel, BorderLayout.NORTH);

        // Use an RTFEditorKit to read the .rtf file, then use a JEditorPane to display it.
        rtf = new RTFEditorKit();
        // The viewport size fixes the initial scroll area at 295x222. Tracking the viewport width
        // makes the RTF text wrap to the pane rather than scroll sideways.
        editor = new JEditorPane() {

        	private static final long serialVersionUID = 1L;

			/* (non-Javadoc)
			 * @see javax.swing.text.JTextComponent#getPreferredScrollableViewportSize()
			 */
			@Override
            public Dimension getPreferredScrollableViewportSize() {
                return new Dimension(295, 222);
            }

            /* (non-Javadoc)
             * @see javax.swing.JEditorPane#getScrollableTracksViewportWidth()
             */
            @Override
            public boolean getScrollableTracksViewportWidth() {
                return true;
            }
        };
        editor.setName("act.licenseeditor.pane");
        editor.setEditorKit(rtf);
        editor.setMargin(new Insets(5, 40, 5, 10));
        editor.setBackground(Color.white);
        editor.setEditable(false);

        scrollPane = new JScrollPane();
        scrollPane.setName("act.licenseeditor.scrollpane");
        // The vertical bar is always shown, so the layout width does not jump when a long license
        // is loaded.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.getViewport().add(editor);
        scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());

        JPanel cPanel = new JPanel(new GridLayout(1, 1));
        cPanel.setName("act.licenseeditor.panel");
        cPanel.setOpaque(false);
        cPanel.add(scrollPane);

        cPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 2, 10));
        contentPanel.add(cPanel, BorderLayout.CENTER);

        radioButtonPanel = new JPanel();
        radioButtonPanel.setName("act.licenseconsentbutton.panel");
        radioButtonPanel.setLayout(new BoxLayout(radioButtonPanel, BoxLayout.X_AXIS));
        radioButtonPanel.setOpaque(false);

        consentPanel = new JXButtonPanel(new GridLayout(2, 1));
        consentPanel.setName("act.licenseconsent.panel");
        consentPanel.setOpaque(false);

		ButtonGroup jButtonGroup = new ButtonGroup();
		agreeButton = new JRadioButton(ActivationMessageUtils.lookupMessage("app.LicensePanel.agreeButton"));
		agreeButton.setName("act.licenseagree.radiobutton");
		agreeButton.setOpaque(false);
		agreeButton.setVerticalTextPosition(SwingConstants.TOP);
		agreeButton.setActionCommand(AGREE);
		// Enables Next/Finish whenever agree gains or loses focus while disagree is not selected,
		// and disables it otherwise.
		agreeButton.addFocusListener(new FocusAdapter(){

			public void focusLost(FocusEvent e) {
				validateFinishButton();
			}

			public void focusGained(FocusEvent e) {
				validateFinishButton();
			}

			private void validateFinishButton() {
				if(disagreeButton.isSelected()){
	        		getDescriptor().getWizard().getModel().setNextFinishButtonEnabled(Boolean.FALSE);
	        	} else {
	        		getDescriptor().getWizard().getModel().setNextFinishButtonEnabled(Boolean.TRUE);
	        	}
			}});

		String disagree = ActivationMessageUtils.lookupMessage("app.LicensePanel.disagreeButton");
		disagreeButton = new JRadioButton(disagree);
		disagreeButton.setName("act.licensedisagree.radiobutton");
		disagreeButton.setOpaque(false);
		disagreeButton.setVerticalTextPosition(SwingConstants.TOP);
		disagreeButton.setActionCommand(DISAGREE);

        // Group the radio buttons.
		jButtonGroup.add(agreeButton);
		jButtonGroup.add(disagreeButton);

		consentPanel.add(agreeButton);
		consentPanel.add(disagreeButton);

		// Labels longer than 42 characters get a 100-pixel left indent; shorter ones get 175,
		// which pushes the buttons further toward the centre.
		if (disagree.length() > 42) {
			radioButtonPanel.add(Box.createHorizontalStrut(spaceOnLeftOfRadioButtons));
		} else {
			radioButtonPanel.add(Box.createHorizontalStrut(spaceOnLeftOfRadioButtons + 75));
		}
        radioButtonPanel.add(consentPanel);

        contentPanel.add(radioButtonPanel, BorderLayout.SOUTH);

        
        // disagree button is selected by default
        jButtonGroup.setSelected(disagreeButton.getModel(), true);

        // This runs before the two listeners below are added, so filling the language list here
        // cannot reach actionPerformed and trigger a load.
        loadLanguagesCBX();

        countriesCBox.addActionListener(this);
        languagesCBox.addActionListener(this);

        return (contentPanel);
    }

    /**
     * Takes the code location, usually the jar or classes directory, and looks first in a
     * "license" folder beside its parent. For example, /opt/app/lib/x.jar gives /opt/app/license/.
     * If that folder is missing it tries /opt/app/lib/license/, and that second path is returned
     * even if it also does not exist. The result always ends with a separator, and any "%20" is
     * turned into a space. A URISyntaxException yields "", which leaves later file names relative.
     */
    public static String getLicensePath() {
    	String path;
    	try {
			Class appClass = LicensePanel.class;
			ProtectionDomain  pDomain = appClass.getProtectionDomain();
			CodeSource codeSource = pDomain.getCodeSource();
			URL libURL = codeSource.getLocation();
			URI uri = libURL.toURI();
			File f = new File(uri.getPath());
	    	path = f.getParentFile().getParent() + File.separatorChar + licenseFolderName + File.separatorChar;
	    	if (!new File(path).exists()) {
	    		path = f.getParentFile().getPath() + File.separatorChar + licenseFolderName + File.separatorChar;
	        	LOG.fine("Licenses were not found in default location, trying a current dir " + path);
	    	}
	    	if (!new File(path).exists()) {
	        	LOG.fine("Licenses were not found in " + path);
	    	}
	    	path = path.replaceAll("%20", " ");
		} catch (URISyntaxException e) {
			path = "";
		}
    	
    	return path;
    }

    /**
     * Selects country index 6 and locks the country combo box; since the selection changes before
     * disabling, the country listener still fires if it is registered.
     */
    public void limitContrytoFrance(){
        countriesCBox.setSelectedIndex(6);
        countriesCBox.setEnabled(false);
    }

	/**
	 * Returns the full path of the open-source RTF named by a message key, or "" when that file is
	 * absent; loadDocument skips the append on "".
	 */
	private String getOpenSourceFilename() {
		String ext = ".rtf";
		String path = getLicensePath();
		
		String openSource = ActivationMessageUtils.lookupMessage("app.LicensePanel.eula.openSource.filename");
		openSource = path + openSource + ext;
  
        //TODO check the license files without path and see whats happening
        if (!(new File(openSource)).exists()) {
        	LOG.severe("License file ("+ openSource + ") is missing");
        	return "";
        }
        return openSource;
        
	}

    /**
     * Builds the path of the generic EULA from the selected country and language. Language item 0
     * is the "choose" prompt, so a visible selection is shifted down by one. For example, country
     * 3 with language item 2 reads key app.LicensePanel.license.locale.3.1.file.ext. A hidden
     * language box always uses language 0. If the localized file is missing, the fallback is
     * <path><eula>_en_AllOther.rtf, and its existence is not checked.
     */
    private  String getLicenseFilename(){
    
        String filename = "";
        String tempFilename = "";
        String ext = ".rtf";
        String languageExt = "en";
        
        int languageIndex = languagesCBox.getSelectedIndex();
        int countryIndex = countriesCBox.getSelectedIndex();
        
        if (languagesCBox.isVisible() && languageIndex >= 0) {
            languageIndex--;
        } else {
        	languageIndex = 0;
        }
        
        languageExt = ActivationMessageUtils.lookupMessage("app.LicensePanel.license.locale." + countryIndex + "." + languageIndex + ".file.ext");
        String path = getLicensePath();
        
        filename += ActivationMessageUtils.lookupMessage("app.LicensePanel.eula.filename") + "_";
        tempFilename = path + filename + languageExt + ext;
        
        //TODO check the license files without path and see whats happening
        if (!(new File(tempFilename)).exists()) {
        	LOG.fine("License files (" + tempFilename + ") are missing, defaulting to English...");
            filename = path + filename + "en_AllOther" + ext;
            LOG.fine("Defaulting to English " + filename);
        } else {
        	filename = tempFilename;
        }

        return filename;
        
    }

    /**
     * 
     * @param licenseType
     * @return
     */
    private String getLicenseFilename(int licenseType){
        
        String filename = "";
        String tempFilename = "";
        String ext = ".rtf";
        String languageExt = "en";
        
        int languageIndex = languagesCBox.getSelectedIndex();
        int countryIndex = countriesCBox.getSelectedIndex();
        
        if (languagesCBox.isVisible() && languageIndex >= 0) {
            languageIndex--;
        } else {
        	languageIndex = 0;
        }
        
        languageExt = ActivationMessageUtils.lookupMessage("app.LicensePanel.license.locale." + countryIndex + "." + languageIndex + ".file.ext");
        String path = getLicensePath();
        
        if((!getDescriptor().getFlowModel().isTrialSelected()) && (!LicensePanelDescriptor.isTrialFromMenu())){
        	switch(ActivationGuiUtils.getConfigurationNumberFromLicense()){
                case SINGLE_PERPETUAL:{
                	filename += ActivationMessageUtils.lookupMessage("app.LicensePanel.single.perpetual.filename") + "_";
                    break;         
                }
                case SINGLE_BUSBCRIPTION:{
                	filename += ActivationMessageUtils.lookupMessage("app.LicensePanel.single.subscription.filename") + "_";
                    break;
                }
                case VOLUME_PERPETUAL:{
                	filename += ActivationMessageUtils.lookupMessage("app.LicensePanel.volume.perpetual.filename") + "_";
                	break;
                }
                case CONCURRENT_PERPETUAL:{
                	filename += ActivationMessageUtils.lookupMessage("app.LicensePanel.concurrent.perpetual.filename") + "_";
                	break;
                }
                case VOLUME_SUBSCRIPTION:{
                	filename += ActivationMessageUtils.lookupMessage("app.LicensePanel.volume.subscription.filename") + "_";
                	break;
                }
                case CONCURRENT_SUBSCRIPTION:{
                	filename += ActivationMessageUtils.lookupMessage("app.LicensePanel.concurrent.subscription.filename") + "_";
                    break;
                }
                case COMPANION_PERPETUAL:{
                	filename += ActivationMessageUtils.lookupMessage("app.LicensePanel.companion.perpetual.filename") + "_";
                    break;
                }
                default:
        	}
        }else{
        	filename += ActivationMessageUtils.lookupMessage("app.LicensePanel.trial.filename") + "_";
        }
        tempFilename = path + filename + languageExt + ext;

        //TODO check the license files without path and see whats happening
        if (!(new File(tempFilename)).exists()) {
        	LOG.fine("License files (" + tempFilename + ") are missing, defaulting to English...");
            filename = path + filename + "en_AllOther" + ext;
            LOG.fine("Defaulting to English " + filename);
        } else {
        	filename = tempFilename;
        }

        return filename;
        
    }

    /**
     * Chooses the file-name resolver according to SDALMAccess.isLicenseFileNameDifferent(). It
     * clears the editor, reads the license at offset 0, and appends the open-source text at the
     * caret. The combined document is handed to SDAUtil.saveDataForEULA, and the view is scrolled
     * back to the top. Read failures are only printed, and the wait cursor is restored after them.
     */
    public void loadDocument() {
		LOG.fine("LicensePanel.loadDocument()"+getDescriptor().getFlowModel());

		String filename;
		if (SDALMAccess.isLicenseFileNameDifferent()) {
			int userType = getDescriptor().getFlowModel().getLicenseType();
			LOG.fine("LicensePanel userType: " + userType);
			filename = getLicenseFilename(userType);
		} else {
			filename = getLicenseFilename();
		}
		String openSourceFilename = getOpenSourceFilename();
		 
        // A missing file is only logged here; opening it below then throws FileNotFoundException,
        // which is caught and printed.
        if (!(new File(filename)).exists()) {
        	LOG.severe("License files are missing...");
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            // Using a FileInputStream and open the file as a stream
            FileInputStream fi = new FileInputStream(filename);
            
            // Read the file from the input stream
            Document doc = editor.getDocument();
            // Clearing first matters because the same editor is reused each time the country or
            // language changes.
            editor.getDocument().remove(0, doc.getLength());
            rtf.read(fi, editor.getDocument(), 0);
            if(openSourceFilename != null && !openSourceFilename.equals("")){
            	FileInputStream openSource = new FileInputStream(openSourceFilename);
            	rtf.read(openSource, editor.getDocument(), editor.getCaretPosition());
            	openSource.close();
            }
            // Runs after both parts are read, so the saved data includes the open-source text when
            // that file exists.
            SDAUtil.saveDataForEULA(editor.getDocument());
            // Go to the start of the text
            editor.setCaretPosition(0);

            fi.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BadLocationException e) {
            e.printStackTrace();
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Make the license file visible
     *
     * @param isVisible
     */
    public void setLicenseVisible(boolean isVisible) {
        // Both parts are toggled together, which is why isLicenseVisible can check the
        // radio-button panel alone.
        scrollPane.setVisible(isVisible);
        radioButtonPanel.setVisible(isVisible);
        this.doLayout();
        repaint();
    }

    /**
     * make the languages visible
     *
     * @param isVisible
     */
    public void setLanguagesVisible(boolean isVisible){
        languagesCBox.setVisible(isVisible);
        language.setVisible(isVisible);
    }

    public boolean isLanguagesVisible() {
    	return languagesCBox.isVisible();
    }
    
    /**
     * Return a boolean indicating if the license file is visible.
     *
     * @return True if visible, false otherwise.
     */
    public boolean isLicenseVisible() {
        return radioButtonPanel.isVisible();
    }

    /**
     * Returns true when the language box is hidden, or when it shows a real language (index above
     * 0, past the prompt); false only while the prompt is selected in a visible box.
     */
    public boolean isLanguageSelected(){
        int index = languagesCBox.getSelectedIndex();
        if(index > 0 && this.isLanguagesVisible()){
            return true;
        } else if(!this.isLanguagesVisible()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Any combo change first withdraws agreement and selects disagree, so an acceptance never
     * carries over to a different license text.
     */
    public void actionPerformed(ActionEvent e) {
        int languageCount = 0;

        if(e.getSource() == languagesCBox){
        	firstTimeLicenseSelected = false;

        	// For the language box, the text stays hidden until a real language is chosen. The
        	// load is queued with invokeLater, so it runs after this event is handled, and it
        	// leaves Next/Finish disabled.
        	setLicenseVisible(false); // Hide the license panel
        	getDescriptor().getFlowModel().setLicenseAgreed(false);
        	disagreeButton.setSelected(true);
        	
            int index = languagesCBox.getSelectedIndex();
            if(index > 0){
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        loadDocument();
                        setLicenseVisible(true);
                        disableNextFinishButton();
                    }

                });
            } else {
                setLicenseVisible(false);
            }
        } else if(e.getSource() == countriesCBox) {
        	firstTimeLicenseSelected = false;
        	getDescriptor().getFlowModel().setLicenseAgreed(false);
        	disagreeButton.setSelected(true);
            
            int index = countriesCBox.getSelectedIndex();                                                                                           
            // Rebuilding the language list first lets the visibility set here match the new
            // country before any document is loaded.
            loadLanguagesCBX();
            
            if (index >= 0) {
            	// The count defaults to 0 when no country is selected. Only a country with exactly
            	// one language loads its license at once; several languages hide the text until
            	// one is picked.
            	languageCount = Integer.valueOf(ActivationMessageUtils.lookupMessage("app.LicensePanel.languageCount." + index));
            }
            if (languageCount == 1) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        loadDocument();
                        setLicenseVisible(true);
                        disableNextFinishButton();
                    }

                });
            } else {
                setLicenseVisible(false);
            }
        }
    }

    public void disableNextFinishButton(){
        getDescriptor().getWizard().getModel().setNextFinishButtonEnabled(Boolean.FALSE);
    }

    /**
     * Reads the language count for the selected country. When it is above 1, the list is rebuilt
     * as a prompt at index 0 followed by the languages, so 3 languages give 4 items. When it is 1
     * or less, the box and its label are hidden and the old items stay.
     */
    public void loadLanguagesCBX() {
        int index = countriesCBox.getSelectedIndex();
        int languageCount = Integer.valueOf(ActivationMessageUtils.lookupMessage("app.LicensePanel.languageCount." + index));

        if(languageCount > 1){
            languagesCBox.removeAllItems();
            languagesCBox.addItem(ActivationMessageUtils.lookupMessage("app.LicensePanel.languages.defaultSelection"));
            
    		for(int i=0; i< languageCount; i++){
                languagesCBox.addItem(ActivationMessageUtils.lookupMessage("app.LicensePanel.language." + index + "." + i + ".name"));
            }
            setLanguagesVisible(true);
        }else{
            setLanguagesVisible(false);
        }

    }

    public JComboBox getLicenceCombo(){
    	return countriesCBox;
    }

    /**
     * Withdraws agreement in the flow model as well as in the radio buttons, keeping the two in
     * step.
     */
    public void resetDisagreeButton() {
    	getDescriptor().getFlowModel().setLicenseAgreed(false);
        disagreeButton.setSelected(true);
    }
    
    /**
     * enable or disable the panel
     */
    public void setPanelEnable(boolean bool){
    	agreeButton.setEnabled(bool);
    	disagreeButton.setEnabled(bool);
    	languagesCBox.setEnabled(bool);
    	countriesCBox.setEnabled(bool);
    	scrollPane.getVerticalScrollBar().setEnabled(bool);
    	editor.setEnabled(bool);
    	country.setEnabled(bool);
    	language.setEnabled(bool);
    }
}
