/*
 * Builds a PublicationList with one PublicationModel per publication in the app config, keeping
 * config order and attaching the price alert stored under each publication's code.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import com.ralsavia.paperlitcore.domain.PublicationEntry;
import com.ralsavia.paperlitcore.domain.AppConfig;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.model.PublicationList;

import java.util.HashMap;

public class PublicationModelMapper {
	
	public PublicationList mapPublications(AppConfig appConfig, HashMap<String, 
			String> priceAlerts) {
		PublicationList publications = new PublicationList();
		
		for(int i = 0; i < appConfig.getPublicationCount(); i++){
			PublicationEntry entry = appConfig.getPublication(i);
			PublicationModel model = new PublicationModel(entry.getCode(), 
					entry.getName(), priceAlerts.get(entry.getCode()));
			publications.add(model);
		}
		
		return publications;
	}
}
