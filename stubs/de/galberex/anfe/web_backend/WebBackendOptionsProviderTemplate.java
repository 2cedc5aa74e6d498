// Stand-in for the platform's template of a web backend options provider that keeps its options inside a parent provider.
package de.galberex.anfe.web_backend;

import de.galberex.config_status.options_provider.OptionsProvider;
import de.galberex.pb.PbOptional;
import de.galberex.pb.rc.PbRcBaseObject;
import de.galberex.pb.rc.PbRcObjectSort;
import de.galberex.pb.rc.PbRcReferences;
import de.galberex.trace.TraceAnchorFactory;

public abstract class WebBackendOptionsProviderTemplate<P extends OptionsProvider<V>, V>
    extends PbRcBaseObject implements WebBackendOptionsProvider {
	
	private final Object parentMonitor;
	private final P parent;
	private final WebBackendOptions options;
	
	protected WebBackendOptionsProviderTemplate(
	    PbRcObjectSort sort, Class<?> ownerClass, Object parentMonitor, P parent, WebBackendOptions options,
	    TraceAnchorFactory anchor
	) {
		super(sort);
		this.parentMonitor = parentMonitor;
		this.parent = PbRcReferences.retain(parent);
		this.options = options;
	}
	
	@Override
	public WebBackendOptions getValue() {
		synchronized (parentMonitor) {
			return current(parent.getValue());
		}
	}
	
	@Override
	public void setValue(OptionsProvider.NewValueCallback<WebBackendOptions> newValueCallback) {
		synchronized (parentMonitor) {
			parent.setValue(value -> insertOptions(value, newValueCallback.newValue(current(value))).orElse(value));
		}
	}
	
	private WebBackendOptions current(V parentOptions) {
		return extractOptions(parentOptions).orElse(options);
	}
	
	protected abstract PbOptional<WebBackendOptions> extractOptions(V parentOptions);
	
	protected abstract PbOptional<V> insertOptions(V parentOptions, WebBackendOptions options);
	
	@Override
	protected void onRelease() {
		PbRcReferences.cleanup(parent);
	}
	
}
