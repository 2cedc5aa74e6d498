// Stand-in for the platform's web backend options provider interface.
package de.galberex.anfe.web_backend;

import de.galberex.config_status.options_provider.OptionsProvider;

public interface WebBackendOptionsProvider {
	
	WebBackendOptions getValue();
	
	void setValue(OptionsProvider.NewValueCallback<WebBackendOptions> newValueCallback);
	
}
