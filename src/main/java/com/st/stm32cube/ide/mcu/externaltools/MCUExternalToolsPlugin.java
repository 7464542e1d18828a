package com.st.stm32cube.ide.mcu.externaltools;

import com.st.stm32cube.ide.mcu.externaltools.internal.registry.MCUExternalToolsRegistry;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

import org.eclipse.core.runtime.Plugin;

/**
 * The activator of the external tools plug-in.
 */
public class MCUExternalToolsPlugin extends Plugin
{
  private static MCUExternalToolsPlugin plugin;

  /**
   * Created by the framework; kept as the shared instance.
   */
  public MCUExternalToolsPlugin()
  {
    plugin = this;
  }

  /**
   * @return the plug-in's identifier.
   */
  public static String getUniqueIdentifier()
  {
    return "com.st.stm32cube.ide.mcu.externaltools";
  }

  /**
   * @return whether the plug-in is debugging; false while there is no instance.
   */
  public static boolean isDebuggingStatic()
  {
    return plugin != null && plugin.isDebugging();
  }

  /**
   * @return the location of make, or null.
   */
  public static String getMakeLocation() throws InterruptedException, URISyntaxException, IOException
  {
    return getToolLocation("Tool_Make");
  }

  /**
   * @return the location of the ST-LINK server, or null.
   */
  public static String getSTLinkServerLocation() throws InterruptedException, URISyntaxException, IOException
  {
    return getToolLocation("Tool_STLinkServer");
  }

  /**
   * @return the location of CubeProgrammer, or null.
   */
  public static String getCubeProgrammerLocation() throws InterruptedException, URISyntaxException, IOException
  {
    return getToolLocation("Tool_CubeProgrammer");
  }

  /**
   * @return the location of TrustedPackageCreator, or null.
   */
  public static String getTrustedPackageCreatorLocation()
      throws InterruptedException, URISyntaxException, IOException
  {
    return getToolLocation("Tool_TrustedPackageCreator");
  }

  /**
   * @return the location of ninja, or null.
   */
  public static String getNinjaLocation() throws InterruptedException, URISyntaxException, IOException
  {
    return getToolLocation("Tool_Ninja");
  }

  /**
   * @return the location of cmake, or null.
   */
  public static String getCMakeLocation() throws InterruptedException, URISyntaxException, IOException
  {
    return getToolLocation("Tool_CMake");
  }

  /**
   * @return the location of the first registered tool of the type, or null where there is none.
   */
  private static String getToolLocation(String type)
  {
    List<IMCUExternalTool> tools = MCUExternalToolsRegistry.getInstance().getTools(type);
    return tools.isEmpty() ? null : tools.get(0).getLocation();
  }
}
