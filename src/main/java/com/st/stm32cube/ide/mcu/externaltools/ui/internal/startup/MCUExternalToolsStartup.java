/*
 * Gathers the locations of registered external tools, their binary names and the GDB server
 * environments from the resolvers into formatted text lines, then prints them. At workbench start,
 * earlyStartup returns at once when the running application's name contains "junit". Otherwise it
 * schedules a background system job that calls doPrint with console output off, so the lines reach
 * the debug log only when plugin debugging is on. Each lookup sits in its own try block, so one of
 * the caught exceptions is logged and the remaining lookups still run.
 */
package com.st.stm32cube.ide.mcu.externaltools.ui.internal.startup;

import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.ide.mcu.externaltools.IMCUExternalTool;
import com.st.stm32cube.ide.mcu.externaltools.MCUExternalToolsPlugin;
import com.st.stm32cube.ide.mcu.externaltools.MCULocalEnvResolver;
import com.st.stm32cube.ide.mcu.externaltools.internal.registry.MCUExternalToolsRegistry;
import com.st.stm32cube.ide.mcu.externaltools.internal.registry.MCUExternalToolsTool;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IStartup;

/**
 * Bootstrapper class for {@link MCUExternalToolsPlugin} starts a
 * {@link org.eclipse.core.runtime.jobs.Job} after the platform is started.
 */
public class MCUExternalToolsStartup implements IStartup
{
  /**
   * Print out information on all existing tool location. Can print to console
   * or eclipse log, depending on the context.
   * 
   * @param wait
   *          Currently unused.
   * @param console
   *          Print to system console rather than eclipse log.
   */
  public static void doPrint(boolean wait, boolean console)
  {
    // Print all tool list
    final String id = MCUExternalToolsPlugin.getUniqueIdentifier();
    // Each single-location string stays null if its lookup throws, and the printing steps below
    // still pass it on; println shows such a value as the text "null".
    String makeLoc = null;
    String stlinkserverLoc = null;
    String cubeProgrammerLoc = null;
    String trustedPackageCreatorLoc = null;
    String ninjaLoc = null;
    String cmakeLoc = null;
    // Each list gets one formatted line per registered tool or resolver of its kind, in the order
    // the registry returns them.
    List<String> compilerLocs = new ArrayList<>();
    List<String> openSTLinuxSdkLocs = new ArrayList<>();
    List<String> openSTLinuxSourcesLocs = new ArrayList<>();
    List<String> gdbserverLocs = new ArrayList<>();
    List<String> gdbserverEnvs = new ArrayList<>();
    List<String> binaries = new ArrayList<>();
    List<String> roamingLocs = new ArrayList<>();

    try
    {
      // A null entry from the registry is added as a null element rather than skipped. For a
      // compiler at location L with identifier I, the line reads "COMPILER_LOC=L (I)".
      for (IMCUExternalTool t : MCUExternalToolsRegistry.getInstance().getTools("Tool_Compiler"))
        compilerLocs
            .add(t != null ? String.format("COMPILER_LOC=%s (%s)", t.getLocation(), t.getIdentifier()) : null);
    } catch (OperationCanceledException | IllegalArgumentException e)
    {
      // Lines added before the exception stay in the list, so a partial list can still be printed.
      MCULoggerPlugin.logException(id, e);
    }

    try
    {
      // Follows the same pattern as the compiler loop, tagging each line with the GDBSERVER_LOC
      // prefix.
      for (IMCUExternalTool t : MCUExternalToolsRegistry.getInstance().getTools("Tool_GdbServer"))
        gdbserverLocs
            .add(t != null ? String.format("GDBSERVER_LOC=%s (%s)", t.getLocation(), t.getIdentifier()) : null);
    } catch (OperationCanceledException | IllegalArgumentException e)
    {
      MCULoggerPlugin.logException(id, e);
    }

    try
    {
      for (IMCUExternalTool t : MCUExternalToolsRegistry.getInstance()
          .getTools("Tool_OpenSTLinux_SDK"))
        openSTLinuxSdkLocs
            .add(t != null ? String.format("OPENSTLINUX_SDK_LOC=%s (%s)", t.getLocation(), t.getIdentifier()) : null);
    } catch (OperationCanceledException | IllegalArgumentException e)
    {
      MCULoggerPlugin.logException(id, e);
    }

    try
    {
      for (IMCUExternalTool t : MCUExternalToolsRegistry.getInstance()
          .getTools("Tool_OpenSTLinux_Sources"))
        openSTLinuxSourcesLocs
            .add(t != null ? String.format("OPENSTLINUX_SOURCES_LOC=%s (%s)", t.getLocation(), t.getIdentifier()) : null);
    } catch (OperationCanceledException | IllegalArgumentException e)
    {
      MCULoggerPlugin.logException(id, e);
    }

    try
    {
      // Writes one line per resolver, pairing its GDB server environment with its resolver
      // identifier, for example "GDBSERVER_ENV=E (R)".
      for (MCULocalEnvResolver resolver : MCUExternalToolsRegistry.getInstance().getResolvers())
      {
        gdbserverEnvs.add(String.format("GDBSERVER_ENV=%s (%s)", resolver.getGdbServerEnvironment(),
            resolver.getResolverIdentifier()));
      }
    } catch (OperationCanceledException | IllegalArgumentException e)
    {
      MCULoggerPlugin.logException(id, e);
    }

    try
    {
      // The unfiltered tool list is scanned here. Only MCUExternalToolsTool instances whose binary
      // name is non-null produce a line, such as "T.binary-name=B (I)", where T is the tool's type
      // string.
      for (IMCUExternalTool t : MCUExternalToolsRegistry.getInstance().getTools())
        if (t instanceof MCUExternalToolsTool && ((MCUExternalToolsTool) t).getBinaryName() != null)
          binaries.add(String.format("%s.binary-name=%s (%s)", t.getTool(), ((MCUExternalToolsTool) t).getBinaryName(),
              t.getIdentifier()));
    } catch (OperationCanceledException | IllegalArgumentException e)
    {
      MCULoggerPlugin.logException(id, e);
    }

    try
    {
      // Java string concatenation turns a null location into the text "null", so the line then
      // reads "MAKE_LOC=null" with four leading spaces. The other single-location lines have no
      // indent.
      makeLoc = "    MAKE_LOC=" + MCUExternalToolsPlugin.getMakeLocation();
    } catch (OperationCanceledException | InterruptedException | URISyntaxException | IOException
        | IllegalArgumentException e)
    {
      MCULoggerPlugin.logException(id, e);
    }

    try
    {
      // This block and the four that follow each wrap one plugin location getter. They catch the
      // same exceptions and log them under the plugin identifier.
      stlinkserverLoc = "STLINKSERVER_LOC=" + MCUExternalToolsPlugin.getSTLinkServerLocation();
    } catch (OperationCanceledException | IllegalArgumentException | InterruptedException | URISyntaxException
        | IOException e)
    {
      MCULoggerPlugin.logException(id, e);
    }

    try
    {
      cubeProgrammerLoc = "CUBEPROGRAMMER_LOC=" + MCUExternalToolsPlugin.getCubeProgrammerLocation();
    } catch (OperationCanceledException | IllegalArgumentException | InterruptedException | URISyntaxException
        | IOException e)
    {
      MCULoggerPlugin.logException(id, e);
    }

    try
    {
      trustedPackageCreatorLoc = "TRUSTEDPACKAGECREATOR_LOC=" + MCUExternalToolsPlugin.getTrustedPackageCreatorLocation();
    } catch (OperationCanceledException | IllegalArgumentException | InterruptedException | URISyntaxException
        | IOException e)
    {
      MCULoggerPlugin.logException(id, e);
    }

    try
    {
      ninjaLoc = "NINJA_LOC=" + MCUExternalToolsPlugin.getNinjaLocation();
    } catch (OperationCanceledException | InterruptedException | URISyntaxException | IOException
        | IllegalArgumentException e)
    {
      MCULoggerPlugin.logException(id, e);
    }

    try
    {
      cmakeLoc = "CMAKE_LOC=" + MCUExternalToolsPlugin.getCMakeLocation();
    } catch (OperationCanceledException | IllegalArgumentException | InterruptedException | URISyntaxException
        | IOException e)
    {
      MCULoggerPlugin.logException(id, e);
    }

    // Output goes to standard output when console is set. Otherwise it goes to the debug log, but
    // only while plugin debugging is on. With neither, nothing is printed.
    if (console)
    {
      for (String loc : compilerLocs)
        System.out.println(loc);
      for (String loc : openSTLinuxSdkLocs)
        System.out.println(loc);
      for (String loc : openSTLinuxSourcesLocs)
        System.out.println(loc);
      System.out.println(makeLoc);
      System.out.println(stlinkserverLoc);
      System.out.println(cubeProgrammerLoc);
      System.out.println(trustedPackageCreatorLoc);
      System.out.println(ninjaLoc);
      System.out.println(cmakeLoc);
      for (String loc : gdbserverLocs)
        System.out.println(loc);
      for (String loc : gdbserverEnvs)
        System.out.println(loc);
      for (String loc : roamingLocs)
        System.out.println(loc);
      for (String bin : binaries)
        System.out.println(bin);
    } else if (MCUExternalToolsPlugin.isDebuggingStatic())
    {
      // Unlike the console order, the debug log lists binary names right after the compilers
      // rather than at the end.
      for (String loc : compilerLocs)
        MCULoggerPlugin.debugLog(id, true, null, loc);
      for (String bin : binaries)
        MCULoggerPlugin.debugLog(id, true, null, bin);
      for (String loc : openSTLinuxSdkLocs)
        MCULoggerPlugin.debugLog(id, true, null, loc);
      for (String loc : openSTLinuxSourcesLocs)
        MCULoggerPlugin.debugLog(id, true, null, loc);
      MCULoggerPlugin.debugLog(id, true, null, makeLoc);
      MCULoggerPlugin.debugLog(id, true, null, stlinkserverLoc);
      MCULoggerPlugin.debugLog(id, true, null, cubeProgrammerLoc);
      MCULoggerPlugin.debugLog(id, true, null, trustedPackageCreatorLoc);
      MCULoggerPlugin.debugLog(id, true, null, ninjaLoc);
      MCULoggerPlugin.debugLog(id, true, null, cmakeLoc);
      for (String loc : gdbserverLocs)
        MCULoggerPlugin.debugLog(id, true, null, loc);
      for (String env : gdbserverEnvs)
        MCULoggerPlugin.debugLog(id, true, null, env);
      for (String loc : roamingLocs)
        MCULoggerPlugin.debugLog(id, true, null, loc);
    }
  }

  @Override
  public void earlyStartup()
  {
    // Reads the eclipse.application system property and compares it as lowercase. Any application
    // whose name contains "junit" skips the background job.
    String app = System.getProperty("eclipse.application");
    if (app != null && app.toLowerCase().contains("junit"))
    {
      // We are running tests, exit.
      System.out.println("JUnit is running, exiting IStartup from Externaltools plugin...");
      return;
    }

    /*
     * Start a system job in the background that prints the tool locations.
     */
    Job starterJob = new Job("Initializing External-tools")
    {
      @Override
      protected IStatus run(IProgressMonitor monitor)
      {
        // The wait flag has no effect in doPrint. Passing false for console sends the output to
        // the debug log.
        doPrint(false, false);

        // doPrint catches and logs each exception type it handles, so the job reports OK_STATUS
        // whether or not any lookups failed.
        return Status.OK_STATUS;
      }
    };
    // Marking the job as a system job keeps it out of the normal progress display. schedule()
    // queues it without delay, so earlyStartup returns before any lookup runs.
    starterJob.setSystem(true);
    starterJob.schedule();
  }
}
