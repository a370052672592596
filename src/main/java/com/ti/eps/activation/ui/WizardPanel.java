package com.ti.eps.activation.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The base of every panel of the activation flow: a title area at the top and, below it, an empty
 * strip on the west side and the content built by {@link #getContentPanel()}, placed at the border
 * position given to the constructor.
 */
public abstract class WizardPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Background of the wizard panels.
	 */
	public static Color bgColor = Color.WHITE;

	private static final int DEFAULT_WEST_BORDER = 20;

	/**
	 * The descriptor of this panel; may be null while the caller still builds it.
	 */
	protected WizardFlowPanelDescriptor descriptor;

	private final JLabel title1Label = new JLabel();

	private final JLabel title2Label = new JLabel();

	/**
	 * The empty strip left of the content; its width is set by {@link #setWestBorder(int)}.
	 */
	protected JPanel westPanel = new JPanel();

	private final JPanel bodyPanel = new JPanel(new BorderLayout());

	/**
	 * @param borderPosition
	 *            where the content goes, a BorderLayout position such as BorderLayout.WEST
	 * @param descriptor
	 *            the descriptor of this panel, stored before getContentPanel is called
	 */
	public WizardPanel(String borderPosition, WizardFlowPanelDescriptor descriptor) {
		this.descriptor = descriptor;
		setLayout(new BorderLayout());
		// bgColor is read once, at construction. Changing it later affects only panels built
		// afterwards.
		setBackground(bgColor);

		title1Label.setName("act.wizardtitle1.label");
		title2Label.setName("act.wizardtitle2.label");
		title1Label.setFont(title1Label.getFont().deriveFont(Font.BOLD));
		title2Label.setFont(title2Label.getFont().deriveFont(Font.PLAIN));
		JPanel titlePanel = new JPanel();
		titlePanel.setName("act.wizardtitle.panel");
		titlePanel.setOpaque(false);
		titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.Y_AXIS));
		titlePanel.setBorder(new EmptyBorder(10, 20, 5, 10));
		titlePanel.add(title1Label);
		titlePanel.add(title2Label);
		add(titlePanel, BorderLayout.PAGE_START);

		// Called from this constructor, before any subclass field initializer has run. An override
		// can use the descriptor but not its own fields.
		JPanel content = getContentPanel();
		content.setBackground(bgColor);
		// Transparent, so this panel's background shows around the content.
		bodyPanel.setOpaque(false);
		bodyPanel.add(content, borderPosition);
		add(bodyPanel, BorderLayout.CENTER);

		westPanel.setName("act.wizardwest.panel");
		westPanel.setOpaque(false);
		// The strip sits at WEST of the whole panel, left of the body. The title area above spans
		// both.
		setWestBorder(DEFAULT_WEST_BORDER);
		add(westPanel, BorderLayout.WEST);
	}

	/**
	 * @return the content of the panel; called once by the constructor
	 */
	protected abstract JPanel getContentPanel();

	/**
	 * @param title1
	 *            first title line, shown bold
	 * @param title2
	 *            second title line, shown plain
	 */
	public void setTitle(String title1, String title2) {
		title1Label.setText(title1);
		title2Label.setText(title2);
	}

	/**
	 * @param width
	 *            the empty space left of the content, in pixels
	 */
	public void setWestBorder(int width) {
		// Each call replaces the border, so the last width set wins.
		westPanel.setBorder(new EmptyBorder(0, width, 0, 0));
	}

	public WizardFlowPanelDescriptor getDescriptor() {
		return descriptor;
	}
}
