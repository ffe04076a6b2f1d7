/*
 * Stand-in for the Dorado 5 runtime: the datasets and controls of one view file. Controls are made
 * by their type through the registration in dorado-registry.properties (see Registry).
 */
package com.bstek.dorado.view;

import com.bstek.dorado.common.DoradoContext;
import com.bstek.dorado.data.Dataset;
import com.bstek.dorado.data.Record;
import com.bstek.dorado.utils.xml.XmlNode;
import com.bstek.dorado.view.control.PlaceableControl;
import com.bstek.dorado.web.Registry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ViewModel {
	private final Map datasets = new LinkedHashMap();
	private final Map controls = new LinkedHashMap();

	public Dataset getDataset(String id) {
		return (Dataset) datasets.get(id);
	}

	public Object getControl(String id) {
		Object control = controls.get(id);
		if (control == null) {
			throw new IllegalArgumentException("The view has no control " + id);
		}
		return control;
	}

	public List getControls() {
		return new ArrayList(controls.values());
	}

	public void addDataset(Dataset dataset) {
		datasets.put(dataset.getId(), dataset);
	}

	public void addControl(String id, Object control) {
		controls.put(id, control);
	}

	/** Reads Datasets/Dataset/Record and Controls/Control of a view file's root node. */
	public static ViewModel load(XmlNode view, DoradoContext context) throws Exception {
		ViewModel viewModel = new ViewModel();
		XmlNode[] datasetNodes = view.getNodesByXPath("Datasets/Dataset");
		for (int i = 0; i < datasetNodes.length; i++) {
			Dataset dataset = new Dataset(datasetNodes[i].getAttribute("id"));
			XmlNode[] recordNodes = datasetNodes[i].getNodesByXPath("Record");
			for (int j = 0; j < recordNodes.length; j++) {
				Record record = new Record();
				Map values = recordNodes[j].getAttributes();
				for (Iterator it = values.keySet().iterator(); it.hasNext();) {
					String field = (String) it.next();
					record.setString(field, (String) values.get(field));
				}
				dataset.addRecord(record);
			}
			viewModel.addDataset(dataset);
		}
		XmlNode[] controlNodes = view.getNodesByXPath("Controls/Control");
		for (int i = 0; i < controlNodes.length; i++) {
			XmlNode node = controlNodes[i];
			String id = node.getAttribute("id");
			Class type = Registry.getControlClass(node.getAttribute("type"));
			PlaceableControl control = (PlaceableControl) type.getConstructor(
					new Class[] { ViewModel.class, String.class }).newInstance(
					new Object[] { viewModel, id });
			viewModel.addControl(id, control);
			control.init(context, node);
		}
		return viewModel;
	}
}
