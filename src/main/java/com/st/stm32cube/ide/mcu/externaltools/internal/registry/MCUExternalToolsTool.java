package com.st.stm32cube.ide.mcu.externaltools.internal.registry;

import com.st.stm32cube.ide.mcu.externaltools.IMCUExternalTool;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * One tool element of the external tools extension point.
 */
public class MCUExternalToolsTool implements IMCUExternalTool
{
  private final IConfigurationElement element;

  /**
   * @param element
   *          the tool element.
   */
  public MCUExternalToolsTool(IConfigurationElement element)
  {
    this.element = element;
  }

  @Override
  public String getIdentifier()
  {
    return element.getAttribute("id");
  }

  @Override
  public String getTool()
  {
    return element.getAttribute("tool");
  }

  @Override
  public String getLocation()
  {
    return element.getAttribute("location");
  }

  /**
   * @return the tool's binary name, or null where none is given.
   */
  public String getBinaryName()
  {
    return element.getAttribute("binary-name");
  }
}
