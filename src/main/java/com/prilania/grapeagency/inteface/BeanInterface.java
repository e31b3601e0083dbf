/*
 * Callback contract for adding panel beans of two kinds and deleting a bean by its id.
 */
package com.prilania.grapeagency.inteface;

import com.prilania.grapeagency.been.PanelThreeBean;
import com.prilania.grapeagency.been.PanelTwoBean;

public interface BeanInterface {
	public void addPanelTwoBean(PanelTwoBean bean);
	public void deleteBean(String id);
	public void addPanelThreeBean(PanelThreeBean panelBean);
}
