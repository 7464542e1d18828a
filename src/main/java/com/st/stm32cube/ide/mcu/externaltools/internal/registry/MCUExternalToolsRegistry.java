package com.st.stm32cube.ide.mcu.externaltools.internal.registry;

import com.st.stm32cube.ide.mcu.externaltools.IMCUExternalTool;
import com.st.stm32cube.ide.mcu.externaltools.MCULocalEnvResolver;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * The tools and resolvers contributed to the external tools extension point.
 */
public class MCUExternalToolsRegistry
{
  private static MCUExternalToolsRegistry instance;
  private final List<IMCUExternalTool> tools = new ArrayList<>();
  private final List<MCULocalEnvResolver> resolvers = new ArrayList<>();

  private MCUExternalToolsRegistry()
  {
    for (IConfigurationElement element : RegistryFactory.getRegistry()
        .getConfigurationElementsFor("com.st.stm32cube.ide.mcu.externaltools.tools"))
    {
      if ("tool".equals(element.getName()))
        tools.add(new MCUExternalToolsTool(element));
      else if ("resolver".equals(element.getName()))
        resolvers.add(new MCULocalEnvResolver(element));
    }
  }

  /**
   * @return the registry, read from the extension registry on first use.
   */
  public static synchronized MCUExternalToolsRegistry getInstance()
  {
    if (instance == null)
      instance = new MCUExternalToolsRegistry();
    return instance;
  }

  /**
   * @return every tool, in the order contributed.
   */
  public List<IMCUExternalTool> getTools()
  {
    return tools;
  }

  /**
   * @param type
   *          the tool type, such as Tool_Compiler.
   * @return the tools of that type.
   */
  public List<IMCUExternalTool> getTools(String type)
  {
    List<IMCUExternalTool> result = new ArrayList<>();
    for (IMCUExternalTool t : tools)
      if (type.equals(t.getTool()))
        result.add(t);
    return result;
  }

  /**
   * @return every resolver, in the order contributed.
   */
  public List<MCULocalEnvResolver> getResolvers()
  {
    return resolvers;
  }
}
