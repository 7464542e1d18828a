/*
 * Checks what the plug-in's start-up writes, using captured standard output and error. A one-time
 * setup runs WorkbenchHost with plugin.xml, stubs/tools.xml and -debug, and keeps everything
 * written as startupLog. The other tests each create a new MCUExternalToolsPlugin, which replaces
 * the shared static instance, then call earlyStartup or doPrint directly.
 */
import static org.junit.Assert.assertEquals;

import com.st.stm32cube.ide.mcu.externaltools.MCUExternalToolsPlugin;
import com.st.stm32cube.ide.mcu.externaltools.ui.internal.startup.MCUExternalToolsStartup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.core.runtime.jobs.Job;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * The plug-in's jobs, started by the workbench stand-in on plugin.xml and stubs/tools.xml.
 */
public class MCUExternalToolsStartupTest
{
  /**
   * MCULoggerPlugin writes the plug-in id and ": " before each message, so every debug line
   * expected from the logger starts with this.
   */
  private static final String ID = "com.st.stm32cube.ide.mcu.externaltools: ";
  private static String startupLog;

  /**
   * Starts the plug-in once, debugging: the default registry can be set once per JVM.
   */
  @BeforeClass
  public static void start() throws Throwable
  {
    // capture waits for all jobs to end, so startupLog includes output from jobs that run after
    // earlyStartup returns.
    startupLog = capture(() -> WorkbenchHost
        .main(new String[] { "src/main/resources/plugin.xml", "stubs/tools.xml", "-debug" }));
  }

  @Test
  public void startupJobLogsListingWhileDebugging()
  {
    assertEquals(ID + "COMPILER_LOC=/opt/st/gnu-tools/bin (gnu-tools)\n"
        + ID + "Tool_Compiler.binary-name=arm-none-eabi-gcc (gnu-tools)\n"
        + ID + "OPENSTLINUX_SOURCES_LOC=/opt/st/openstlinux/sources (openstlinux-sources)\n"
        + ID + "    MAKE_LOC=/usr/bin\n" + ID + "STLINKSERVER_LOC=null\n" + ID + "CUBEPROGRAMMER_LOC=null\n"
        + ID + "TRUSTEDPACKAGECREATOR_LOC=null\n" + ID + "NINJA_LOC=null\n" + ID + "CMAKE_LOC=/opt/cmake/bin\n"
        + ID + "GDBSERVER_LOC=/opt/st/stlink-gdb-server/bin (stlink-gdb-server)\n"
        + ID + "GDBSERVER_ENV=PATH=/opt/st/stlink-gdb-server/bin (local)\n", startupLog);
  }

  @Test
  public void startupJobLogsNothingWhenNotDebugging() throws Throwable
  {
    // A new activator replaces the debugging one left by the setup, and since debugging is not set
    // on it, nothing is expected.
    new MCUExternalToolsPlugin();
    assertEquals("", capture(() -> new MCUExternalToolsStartup().earlyStartup()));
  }

  @Test
  public void startupUnderJUnitSchedulesNoJob() throws Throwable
  {
    new MCUExternalToolsPlugin().setDebugging(true);
    // With this property set, the expected output is only the exit message.
    System.setProperty("eclipse.application", "org.eclipse.pde.JUnit.app");
    try
    {
      assertEquals("JUnit is running, exiting IStartup from Externaltools plugin...\n",
          capture(() -> new MCUExternalToolsStartup().earlyStartup()));
    } finally
    {
      // Cleared in finally because the tests share one JVM, and a leftover value would change
      // later start-ups.
      System.clearProperty("eclipse.application");
    }
  }

  @Test
  public void doPrintListsToolsOnConsole() throws Throwable
  {
    // These lines have no id prefix, unlike the logger's lines.
    assertEquals("COMPILER_LOC=/opt/st/gnu-tools/bin (gnu-tools)\n"
        + "OPENSTLINUX_SOURCES_LOC=/opt/st/openstlinux/sources (openstlinux-sources)\n    MAKE_LOC=/usr/bin\nSTLINKSERVER_LOC=null\n"
        + "CUBEPROGRAMMER_LOC=null\nTRUSTEDPACKAGECREATOR_LOC=null\nNINJA_LOC=null\nCMAKE_LOC=/opt/cmake/bin\n"
        + "GDBSERVER_LOC=/opt/st/stlink-gdb-server/bin (stlink-gdb-server)\n"
        + "GDBSERVER_ENV=PATH=/opt/st/stlink-gdb-server/bin (local)\n"
        + "Tool_Compiler.binary-name=arm-none-eabi-gcc (gnu-tools)\n",
        capture(() -> MCUExternalToolsStartup.doPrint(false, true)));
  }

  /**
   * Runs the action with standard output and error caught, until its jobs end.
   */
  private static String capture(ThrowingRunnable action) throws Throwable
  {
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true));
    // Error goes to the same stream as output, so both land in one buffer in the order they were
    // written.
    System.setErr(System.out);
    try
    {
      action.run();
      // join(null, null) waits for jobs of every family, so output from scheduled jobs is caught
      // before the streams are restored.
      Job.getJobManager().join(null, null);
    } finally
    {
      System.setOut(out);
      System.setErr(err);
    }
    return buffer.toString();
  }
}
