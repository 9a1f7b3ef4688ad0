package com.ralsavia.reader.model.folio.action;

import android.text.TextUtils;

import com.ralsavia.reader.NonEmptyStringChecker;
import com.ralsavia.reader.model.folio.ButtonOverlayData;
import com.ralsavia.reader.model.folio.ContentStackData;
import com.ralsavia.reader.model.folio.OverlayData2;

import org.w3c.dom.Element;

/**
 * The Class AttributeRule.
 *
 */
public class AttributeRule {

	/** The source name. */
	public final String sourceName;
	
	/** The target name. */
	public final String targetName;

	/** The attr name. */
	public final String attrName;
	
	/** The value name. */
	public final String valueName;
	
	/** The set kind, "state" or "selected". */
	public final String setKind;
	
	/** The then value. */
	public final String thenValue; 
	
	/** The else value. */
	public final String elseValue;

	/**
	 * Instantiates a new attribute rule.
	 *
	 * @param sourceName the source name
	 * @param targetName the target name
	 * @param attrName the attr name
	 * @param valueName the value name
	 * @param setKind the set kind
	 * @param thenValue the then value
	 * @param elsexs the else value
	 */
	private AttributeRule(String sourceName, String targetName, String attrName, String valueName, String setKind,
			String thenValue, String elsexs) {
		this.sourceName = sourceName;
		this.targetName = targetName;
		this.attrName = attrName;
		this.valueName = valueName;
		this.setKind = setKind;
		this.thenValue = thenValue;
		this.elseValue = elsexs;
	}

	/**
	 * Creates a rule from the element.
	 *
	 * @param sourceName the source name
	 * @param element the element
	 * @return the attribute rule, or null if a required attribute is empty
	 */
	public static AttributeRule create(String sourceName, Element element) {
		// An empty "target" defaults to sourceName. "else" is optional. The other six values must
		// all be non-empty, otherwise null is returned.
		AttributeRule rule = null;
		String targetName = element.getAttribute("target");
		if (TextUtils.isEmpty(targetName)) {
			targetName = sourceName;
		}
		String attrName = element.getAttribute("attr");
		String valueName = element.getAttribute("value");
		String setKind = element.getAttribute("set");
		String thenValue = element.getAttribute("to");
		String elseValue = element.getAttribute("else");

		if (new NonEmptyStringChecker().allValid(sourceName, targetName, attrName, valueName, setKind, thenValue)) {
			rule = new AttributeRule(sourceName, targetName, attrName, valueName, setKind, thenValue, elseValue);
		}

		return rule;
	}

	/**
	 * Matches.
	 *
	 * @param targetName the target name
	 * @param attrName the attr name
	 * @return true, if successful
	 */
	public boolean matches(String targetName, String attrName) {
		// Exact, case-sensitive comparison. A null argument throws NullPointerException.
		return this.targetName.compareTo(targetName) == 0 && attrName.compareTo(this.attrName) == 0;
	}

	/**
	 * Apply.
	 *
	 * @param folio the folio
	 * @param value the value
	 */
	public void apply(ContentStackData folio, String value) {
		// The rule acts on the overlay named sourceName, not on targetName.
		OverlayData2 act = folio.getOverlay(sourceName);
		String sel = select(value);
		// An empty selection does nothing. This happens when the value does not match and no
		// "else" was given.
		if (!TextUtils.isEmpty(sel)) {
			switch (setKind) {
			case "state":
				if (act instanceof StatefulTarget) {
					StatefulTarget target = (StatefulTarget) act;
					// The state changes with zero duration and no completion callback.
					target.transitionTo(sel, 0.0, null);
				}
				break;
			case "selected":
				// Only ButtonOverlayData targets take "selected"; any other overlay is left
				// unchanged.
				if (act instanceof ButtonOverlayData) {
					act.setAttribute("selected", sel, null);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Select.
	 *
	 * @param value the value
	 * @return the string
	 */
	public String select(String value) {
		// Example: with value "on", to "open" and else "closed", "on" gives "open" and "off" gives
		// "closed". A null value throws NullPointerException.
		boolean isEqual = valueName.compareTo(value) == 0;
		return isEqual ? thenValue : elseValue;
	}
}
