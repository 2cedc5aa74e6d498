/*
 * Runs an asynchronous task that keeps one web backend in step with the options supplied by an
 * options provider. Each run re-arms a signal on the provider once it has fired, re-reads the
 * options when they are marked obsolete, and then creates or drops the backend depending on
 * whether options are present. The provider is retained for the task's lifetime and is released,
 * together with the backend, when the task is released.
 */
package de.galberex.anfe_main;

import de.galberex.anfe.AnfeModule;
import de.galberex.anfe.web_backend.WebBackend;
import de.galberex.anfe.web_backend.WebBackendOptions;
import de.galberex.anfe.web_backend.WebBackendOptionsProvider;
import de.galberex.pb.PbArguments;
import de.galberex.pb.PbFieldVar;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbSignal;
import de.galberex.pb.rc.PbRcObjectSort;
import de.galberex.pb.rc.PbRcReferences;
import de.galberex.task.AsyncHaltTaskTemplate;
import de.galberex.trace.NoOpTraceAnchorFactory;

public final class Application extends AsyncHaltTaskTemplate
{
  public static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(AnfeModule.INSTANCE, Application.class);

  /**
   * Builds the Imp first and hands it to the task; the finally block releases this method's own
   * reference to the Imp whether construction succeeds or throws.
   */
  public static Application newInstance(
      final AnfeMainOptionsProvider optionsProvider)
  {
    final Imp imp = new Imp(optionsProvider);

    try
    {
      return new Application(imp);
    }
    finally
    {
      PbRcReferences.cleanup(imp);
    }
  }

  private Application(final Imp imp)
  {
    super(SORT, imp);
  }

  private static final class Imp extends AsyncHaltTaskTemplate.Imp
  {
    public static final PbRcObjectSort SORT = PbRcObjectSort.newInstance(AnfeModule.INSTANCE, Imp.class);

    private AnfeMainOptionsProvider fixOptionsProvider;
    private PbFieldVar<PbOptional<WebBackendOptions>> intOptions = new PbFieldVar<>();
    private PbSignal intOptionsUpdatedSignal;

    private boolean intWebBackendObs;
    /**
     * Stays null until the first run evaluates it; after that it is either empty or holds a
     * backend.
     */
    private PbOptional<WebBackend> intWebBackend;

    private Imp(final AnfeMainOptionsProvider optionsProvider)
    {
      super(SORT, Application.class, NoOpTraceAnchorFactory.getInstance());

      PbArguments.checkNotNull(optionsProvider, "optionsProvider");

      this.fixOptionsProvider = PbRcReferences.retain(optionsProvider);

      this.fixOptionsProvider.completeAnchor(this.isTrs.parentAnchorFactory());
    }

    @Override
    protected void startImpl()
    {
      runImpl();
    }

    @Override
    protected void runImpl()
    {
      if (this.extHalt)
      {
        haltTask();

        return;
      }

      // The null case covers the first run. An asserted signal means the provider reported new
      // options, so a fresh signal is registered and the cached options are marked obsolete, which
      // forces a re-read below.
      if ((this.intOptionsUpdatedSignal == null) || this.intOptionsUpdatedSignal.isAsserted())
      {
        this.intOptionsUpdatedSignal = PbSignal.newInstance();
        this.intOptionsUpdatedSignal.addSignalable(this.isTask.asSignalable());
        this.fixOptionsProvider.addValueUpdatedSignalable(this.intOptionsUpdatedSignal.asSignalable());

        this.intOptions.obsolete();
      }

      if (this.intOptions.updateNeeded())
      {
        final PbOptional<WebBackendOptions> newOptions = this.fixOptionsProvider.getValue();

        // The backend is re-evaluated only when update returns true.
        if (this.intOptions.update(newOptions))
        {
          this.intWebBackendObs = true;
        }
      }

      if ((this.intWebBackend == null) || this.intWebBackendObs)
      {
        // A running backend is kept while options stay present and is dropped only once they
        // become absent.
        if ((this.intWebBackend != null) && this.intWebBackend.isPresent())
        {
          if (!this.intOptions.getValue().isPresent())
          {
            this.intWebBackend = PbRcReferences.unset(this.intWebBackend);
          }
        }
        else
        {
          // Reached on the first run or while no backend exists. A backend is created only if a
          // present options provider comes back; otherwise the first run records an empty backend,
          // so the null check above stops matching.
          final PbOptional<WebBackendOptionsProvider> optionsProvider = this.fixOptionsProvider.newPresentOptionsProvider();

          try
          {
            if (optionsProvider.isPresent())
            {
              this.intWebBackend = PbRcReferences.initOrSet(this.intWebBackend, WebBackend.newInstance(optionsProvider.get(), this.isTrs.parentAnchorFactory()));
            }
            else if (this.intWebBackend == null)
            {
              this.intWebBackend = PbOptional.empty();
            }
          }
          finally
          {
            PbRcReferences.cleanup(optionsProvider);
          }
        }

        this.intWebBackendObs = false;
      }
    }

    @Override
    protected void onReleaseImpl()
    {
      // Undoes both registrations made in runImpl before releasing the provider and the backend.
      this.fixOptionsProvider.removeValueUpdatedSignalable(this.intOptionsUpdatedSignal.asSignalable());

      this.intOptionsUpdatedSignal.removeSignalable(this.isTask.asSignalable());

      PbRcReferences.cleanup(this.fixOptionsProvider);

      PbRcReferences.cleanup(this.intWebBackend);
    }
  }
}
