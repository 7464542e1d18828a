/*
 * Stand-in for the Eclipse workbench, the host that loads this plug-in and cannot run here. It does
 * the workbench's part at start and no more: it registers the given plugin.xml files, creates the
 * plug-in's activator, calls each org.eclipse.ui.startup extension and waits for the jobs to end.
 */
import com.st.stm32cube.ide.mcu.externaltools.MCUExternalToolsPlugin;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IStartup;

/**
 * Starts the installed plug-ins as the workbench would.
 */
public class WorkbenchHost
{
  /**
   * @param args
   *          the plugin.xml files of the installed plug-ins, and -debug to debug the plug-in.
   */
  public static void main(String[] args) throws Exception
  {
    Object token = new Object();
    IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
    add(registry, token, "org.eclipse.ui", new ByteArrayInputStream(
        "<?eclipse version=\"3.4\"?><plugin><extension-point id=\"startup\" name=\"Startup\"/></plugin>".getBytes()));
    boolean debug = false;
    for (String arg : args)
    {
      if ("-debug".equals(arg))
        debug = true;
      else
        add(registry, token, arg, new FileInputStream(arg));
    }
    RegistryFactory.setDefaultRegistryProvider(() -> registry);

    new MCUExternalToolsPlugin().setDebugging(debug);
    for (IConfigurationElement element : registry.getConfigurationElementsFor("org.eclipse.ui.startup"))
      ((IStartup) element.createExecutableExtension("class")).earlyStartup();
    Job.getJobManager().join(null, null);
  }

  private static void add(IExtensionRegistry registry, Object token, String name, InputStream in) throws Exception
  {
    try (in)
    {
      registry.addContribution(in, ContributorFactorySimple.createContributor(name), false, name, null, token);
    }
  }
}
